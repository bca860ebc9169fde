package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class GetSelectCategory extends HttpServlet {

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Sets the current category for this user. Also sends the details about the
     * category back, so the information on the website about the category can
     * be updated as well.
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

            //The first line contains the ID of the Category that needs to be returned as the info
            int iID = Integer.parseInt(request.getReader().readLine());

            //Check if category exists
            if (DataBase.getDataBase().getCategory(iID) != null) {

                //Save the selected category with this user
                if (DataBase.getDataBase().getUserByAddress(sUserAddress) != null) {
                    DataBase.getDataBase().getUserByAddress(sUserAddress).addCategory(DataBase.getDataBase().getCategory(iID));
                }

                int iParent = -1;
                String sParentName = "";
                //Get the parent category (if present)
                if (DataBase.getDataBase().getCategory(iID).getParent() != null) {
                    iParent = DataBase.getDataBase().getCategory(iID).getParent().getID();
                    sParentName = DataBase.getDataBase().getCategory(iID).getParent().getName();
                }

                //Get the child categories
                ArrayList<Integer> aiChildren = DataBase.getDataBase().getChildCategories(iID, DataBase.getDataBase().getUserByAddress(sUserAddress));

                //Compile the response
                sReturn = "{\n"
                        + "\"Type\": \"CategorySelect\",\n"
                        + "\"CategoryName\": \"" + escapeJson(DataBase.getDataBase().getCategory(iID).getName()) + "\",\n"
                        + "\"CategoryID\": " + iID + ",\n"
                        + "\"ParentName\": \"" + escapeJson(sParentName) + "\",\n"
                        + "\"ParentID\": " + iParent + ",\n"
                        + "\"Children\": " + aiChildren.size() + ",\n";
                for (int i = 0; i < aiChildren.size(); i++) {
                    sReturn += "\"ChildName" + i + "\": \"" + escapeJson(DataBase.getDataBase().getCategory(aiChildren.get(i)).getName()) + "\",\n"
                            + "\"ChildID" + i + "\": " + aiChildren.get(i) + ",\n";
                }
                sReturn += "}";
            } else {
                sReturn = "{\n"
                        + "\"Type\": \"Error\",\n"
                        + "\"Errortype\": \"CategorySelect\",\n"
                        + "\"ID\": \"" + iID + "\",\n"
                        + "}";
            }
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
