package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class GetNews extends HttpServlet {

    /**
     * The number of milliseconds in a day. Used as constant to get the number of days since creation
     */
    public static final int iDAYMILLISECONDS = 1000 * 60 * 60 * 24;

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Gets news lists depending on the type given in the first line: personal
     * news, news about one particular link, or news about a particular user.
     * This information is used to update the news in the browser for a user so
     * (s)he has relevant information about the links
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

            //First line contains type of listing
            String sTemp = request.getReader().readLine();
            ArrayList<ArrayList<Integer>> cTemp = new ArrayList<ArrayList<Integer>>();

            if (sTemp.equals("Personal")) {
                //Personal news. Parameter is user to whom this news is directed.
                cTemp = DataBase.getDataBase().getPersonalNews(DataBase.getDataBase().getUserByAddress(sUserAddress));
            } else if (sTemp.equals("LinkInfo")) {
                //News about a link
                //Second line contains the address of the link
                String sLink = request.getReader().readLine();

                cTemp = DataBase.getDataBase().getLinkInfoNews(DataBase.getDataBase().getUserByAddress(sUserAddress), DataBase.getDataBase().getLinkInfo(sLink));
            } else if (sTemp.equals("User")) {
                //News about a user
                //Second line contains the name of the user
                String sUser = request.getReader().readLine();
                cTemp = DataBase.getDataBase().getUserDetailNews(DataBase.getDataBase().getUser(sUser), DataBase.getDataBase().getUserByAddress(sUserAddress));
            }

            sReturn = "{\n"
                    + "\"Type\": \"GetNews\",\n";
            int iSize = 0;

            for (int c = 0; c < cTemp.size(); c++) {
                for (int i = 0; i < cTemp.get(c).size(); i++) {
                    //Compiling the output
                    sReturn += "\"Name" + (iSize + i) + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getName()) + "\",\n"
                            + "\"Address" + (iSize + i) + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getAddress()) + "\",\n"
                            + "\"Rating" + (iSize + i) + "\": " + DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getTotalRating(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n"
                            + "\"Status" + (iSize + i) + "\": " + DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).isActive() + ",\n"
                            + "\"NewType" + (iSize + i) + "\": " + c + ",\n"
                            + "\"Ratings" + (iSize + i) + "\": " + DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getRatings(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n"
                            + "\"LastChecked" + (iSize + i) + "\": " + ((System.currentTimeMillis() - DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getLastChecked()) / 1000) + ",\n"
                            + "\"Created" + (iSize + i) + "\": " + ((System.currentTimeMillis() - DataBase.getDataBase().getLinkInfo(cTemp.get(c).get(i)).getCreationTime()) / iDAYMILLISECONDS) + ",\n";
                }
                iSize += cTemp.get(c).size();
            }
            sReturn += "\"Elements\": " + iSize + ",\n"
                    + "}";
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
