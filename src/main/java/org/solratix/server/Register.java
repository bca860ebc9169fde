package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

public class Register extends HttpServlet {

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * Register a new user on the system. First, the validity of the name,
     * email, and password are checked. If this is valid and the type is
     * Validation, the details are sent back to the browser. If the type is
     * Registration, the user is registered on the system.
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
            //Getting the IP address to match the database
            String sUserAddress = request.getRemoteAddr();

            //First line contains the type of registration (Validation or Registration)
            String sType = request.getReader().readLine();

            //Second line contains the user name
            String sName = request.getReader().readLine();

            //Third line contains the email address
            String sEmail = request.getReader().readLine();

            //Fourth line contains the password - in text
            String sPassword = request.getReader().readLine();

            if (!DataBase.checkString(sName, DataBase.acNameSpecialChars)) {
                //Causes the response to contain an idea why registration failed;
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationInvalid\",\n"
                        + "\"Message\": \"Invalid Name\",\n"
                        + "}";
            } else if (!DataBase.checkString(sEmail, DataBase.acEmailSpecialChars)) {
                //Causes the response to contain an idea why registration failed;
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationInvalid\",\n"
                        + "\"Message\": \"Invalid Email\",\n"
                        + "}";
            } else if (!DataBase.checkString(sPassword, DataBase.acEmailSpecialChars)) {
                //Causes the response to contain an idea why registration failed;
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationInvalid\",\n"
                        + "\"Message\": \"Invalid Password\",\n"
                        + "}";
            } else if (DataBase.getDataBase().hasUser(sName)) {
                //Causes the response to contain an idea why registration failed;
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationInvalid\",\n"
                        + "\"Message\": \"Name already used\",\n"
                        + "}";
            } else if (DataBase.getDataBase().hasEmail(sEmail)) {
                //Causes the response to contain an idea why registration failed;
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationInvalid\",\n"
                        + "\"Message\": \"Email already used\",\n"
                        + "}";
            } else if (sType.equals("Validation")) {
                //Causes the response to contain the user details
                sReturn = "{\n"
                        + "\"Type\": \"RegistrationValid\",\n"
                        + "\"Name\": \"" + escapeJson(sName) + "\",\n"
                        + "\"Email\": \"" + escapeJson(sEmail) + "\",\n"
                        + "\"Password\": \"" + escapeJson(sPassword) + "\",\n"
                        + "}";
            } else if (sType.equals("Registration")) {
                //If the type is Registration, complete registration process for the new user
                //Fifth line contains the number of languages the user selected
                int iLanguages = Integer.decode(request.getReader().readLine());

                //The selected languages are in the following lines
                ArrayList<String> asLanguages = new ArrayList<String>();
                String sLanguage;
                for (int i = 0; i < iLanguages && (sLanguage = request.getReader().readLine()) != null; i++) {
                    asLanguages.add(sLanguage);
                }

                //Adding the user to the system
                DataBase.getDataBase().registerUser(sName, sPassword, sEmail, asLanguages);
                DataBase.getDataBase().getUser(sName).setAddress(sUserAddress);

                //Saving all users
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");

                //Causes the response to contain the user details
                sReturn = "{\n"
                        + "\"Type\": \"Registration\",\n"
                        + "\"User\": \"" + escapeJson(sName) + "\",\n"
                        + "\"Languages\": " + DataBase.getDataBase().getUser(sName).sizeLanguages() + ",\n";
                for (int i = 0; i < DataBase.getDataBase().getUser(sName).sizeLanguages(); i++) {
                    sReturn += "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getUser(sName).getLanguage(i)) + "\",\n";
                }
                sReturn += "}";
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
     * Escapes a value for use inside a quoted string of the JSON reply. The servlets without their
     * own copy use this one.
     */
    static String escapeJson(String s) {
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
