package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class GetUserDetails extends HttpServlet {

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Gets the details of a User (i.e. spoken languages) and whether that user
     * is a friend of the requesting user.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        //The String that will be written back as the JSON reply
        String sReturn = "";

        response.setContentType("text/html;charset=UTF-8");

        PrintWriter out = response.getWriter();

        try {
            //Get the IP address to match the user
            String sUserAddress = request.getRemoteAddr();

            //The first (and only) line of the request contains the name of the user
            String sUserName = request.getReader().readLine();

            sReturn = "{\n"
                    + "\"Type\": \"GetUserDetails\",\n"
                    + "\"Name\": \"" + escapeJson(sUserName) + "\",\n"
                    + "\"Languages\": " + DataBase.getDataBase().getUser(sUserName).sizeLanguages() + ",\n";

            //Check if the requested user is friends of the requesting user
            if (DataBase.getDataBase().getUserByAddress(sUserAddress) != null) {
                sReturn += "\"Friend\": " + DataBase.getDataBase().getUserByAddress(sUserAddress).isFriend(sUserName) + ",\n";
            } else {
                sReturn += "\"Friend\": false,\n";
            }

            for (int i = 0; i < DataBase.getDataBase().getUser(sUserName).sizeLanguages(); i++) {
                sReturn += "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getUser(sUserName).getLanguage(i)) + "\",\n";
            }

            sReturn += "}";

        } catch (Exception e) {
            sReturn = "{\n"
                    + "\"Type\": \"Error\",\n"
                    + "\"Errortype\": \"ServerException\",\n"
                    + "\"Description\": \"" + escapeJson(e.toString()) + "\",\n"
                    + "}";
        } finally {
            out.println(sReturn);
            out.close();
        }
    }

    /**
     * Escapes a value for use inside a quoted string of the JSON reply.
     */
    private static String escapeJson(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP
     * <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP
     * <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
