package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class Logout extends HttpServlet {

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Logs a user out of the system. First, updates some of the settings, like
     * last active category of the user. Removes the IP address, so user is no
     * longer logged in. Then saves all users on the system.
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
            String sAddress = request.getRemoteAddr();

            //The first line contains the name of the user
            String sUser = request.getReader().readLine();

            //The following lines contain various settings of the user (website layout) and also the last used category
            Boolean bMe = Boolean.parseBoolean(request.getReader().readLine());
            Boolean bFriend = Boolean.parseBoolean(request.getReader().readLine());
            Boolean bAll = Boolean.parseBoolean(request.getReader().readLine());
            Boolean bDescription = Boolean.parseBoolean(request.getReader().readLine());
            Boolean bComments = Boolean.parseBoolean(request.getReader().readLine());
            Boolean bPreview = Boolean.parseBoolean(request.getReader().readLine());
            Integer iView = Integer.parseInt(request.getReader().readLine());
            Integer iCategory = Integer.parseInt(request.getReader().readLine());

            //Look up the user supplied in the request
            if (DataBase.getDataBase().getUser(sUser) != null) {
                //Only update the data if the IP address is still the same (i.e. other user not yet logged in)
                if (DataBase.getDataBase().getUser(sUser).getAddress().equals(sAddress)) {

                    //Set all parameters from the data that is sent from the browser
                    DataBase.getDataBase().getUser(sUser).setChecks(bMe, bFriend, bAll, bDescription, bComments, bPreview);
                    DataBase.getDataBase().getUser(sUser).setLastView(iView);
                    DataBase.getDataBase().getUser(sUser).setLastCategory(iCategory);
                    DataBase.getDataBase().getUser(sUser).clearAddress();

                    //Save all users
                    DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");

                    //Send response to the browser
                    sReturn = "{\n"
                            + "\"Type\": \"Logout\",\n"
                            + "\"User\": \"" + escapeJson(sUser) + "\",\n"
                            + "}";
                } else {
                    sReturn = "{\n"
                            + "\"Type\": \"Error\",\n"
                            + "\"Errortype\": \"Logout\",\n"
                            + "\"User\": \"" + escapeJson(sUser) + "\",\n"
                            + "}";
                }
            } else if (DataBase.getDataBase().getUserByAddress(sAddress) != null) {
                //A user is logged in with this IP address
                //Base name on account settings, not on supplied name
                String sName = DataBase.getDataBase().getUserByAddress(sAddress).getName();

                //Set all parameters from the data that is sent from the browser
                DataBase.getDataBase().getUserByAddress(sAddress).setChecks(bMe, bFriend, bAll, bDescription, bComments, bPreview);
                DataBase.getDataBase().getUserByAddress(sAddress).setLastView(iView);
                DataBase.getDataBase().getUserByAddress(sAddress).setLastCategory(iCategory);
                DataBase.getDataBase().getUserByAddress(sAddress).clearAddress();

                //Save all users
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");

                //Send response to the browser
                sReturn = "{\n"
                        + "\"Type\": \"Logout\",\n"
                        + "\"User\": \"" + escapeJson(sName) + "\",\n"
                        + "}";
            } else {
                //No user is logged in with this IP address
                sReturn = "{\n"
                        + "\"Type\": \"Logout\",\n"
                        + "\"User\": \"NONE\",\n"
                        + "}";
            }

        } catch (Exception e) {
            //Handling any exceptions and sending these back to the browser.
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
