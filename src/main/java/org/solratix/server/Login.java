package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class Login extends HttpServlet {

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Logs a user in to the system. If the login is successful, details
     * regarding the user are sent back to the browser. The IP address of the
     * user is stored with this user so the user can be recognized from
     * different page loads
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

            //The first line contains the name of the user trying to log in
            String sUser = request.getReader().readLine();

            //The second line contains the password of the user trying to log in
            String sPassword = request.getReader().readLine();

            //Check if the name and password are valid
            if ((DataBase.getDataBase().getUser(sUser) != null) && (DataBase.getDataBase().getUser(sUser).isPassword(sPassword))) {

                //Set the IP address of the current user
                DataBase.getDataBase().getUser(sUser).setAddress(sUserAddress);

                //Create the reply with details of the user
                sReturn = "{\n"
                        + "\"Type\": \"Login\",\n"
                        + "\"User\": \"" + escapeJson(sUser) + "\",\n"
                        + "\"Languages\": " + DataBase.getDataBase().getUser(sUser).sizeLanguages() + ",\n";
                for (int i = 0; i < DataBase.getDataBase().getUser(sUser).sizeLanguages(); i++) {
                    sReturn += "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getUser(sUser).getLanguage(i)) + "\",\n";
                }
                sReturn += "\"CheckedMe\": " + DataBase.getDataBase().getUser(sUser).isCheckedMe() + ",\n"
                        + "\"CheckedFriend\": " + DataBase.getDataBase().getUser(sUser).isCheckedFriend() + ",\n"
                        + "\"CheckedAll\": " + DataBase.getDataBase().getUser(sUser).isCheckedAll() + ",\n"
                        + "\"CheckedDescription\": " + DataBase.getDataBase().getUser(sUser).isCheckedDescription() + ",\n"
                        + "\"CheckedComments\": " + DataBase.getDataBase().getUser(sUser).isCheckedComments() + ",\n"
                        + "\"CheckedPreview\": " + DataBase.getDataBase().getUser(sUser).isCheckedPreview() + ",\n"
                        + "\"LastView\": " + DataBase.getDataBase().getUser(sUser).getLastView() + ",\n"
                        + "\"LastCategory\": " + DataBase.getDataBase().getUser(sUser).getLastCategory() + ",\n"
                        + "}";
            } else {
                sReturn = "{\n"
                        + "\"Type\": \"Error\",\n"
                        + "\"Errortype\": \"Login\",\n"
                        + "\"User\": \"" + escapeJson(sUser) + "\",\n"
                        + "\"Password\": \"" + escapeJson(sPassword) + "\",\n"
                        + "}";
            }

        } catch (Exception e) {
            //Catch any special cases/errors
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
