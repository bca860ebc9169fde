/*
 * Checks or applies a user's account details from a line-based body whose first line chooses
 * "Validation" or "Change". Both kinds validate the email and the password and refuse an email
 * held by another user. Validation only reports the result. Change also reads display flags and a
 * language list, stores them on the user found by remote address, saves the user records and
 * echoes the stored settings. Every outcome becomes one JSON-like text printed in finally.
 */
package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

import static org.solratix.server.Register.escapeJson;

public class ChangeSettings extends HttpServlet
{

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // If the checks pass but the type line is neither "Validation" nor "Change", sReturn stays
        // empty and an empty line is printed.
        String sReturn = "";
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try
        {
            String sUserAddress = request.getRemoteAddr();
            String sType = request.getReader().readLine();

            // Both requests begin with the email and the password, and a change makes the same
            // checks as Validation, so no request stores an unchecked email or password.
            String sEmail = request.getReader().readLine();
            String sPassword = request.getReader().readLine();

            // The password is tested against the email character set as well.
            if (!DataBase.checkString(sEmail, DataBase.acEmailSpecialChars))
                sReturn = "{\n" +
                          "\"Type\": \"DetailsInvalid\",\n" +
                          "\"Message\": \"Invalid Email\",\n" +
                          "}";
            else if (!DataBase.checkString(sPassword, DataBase.acEmailSpecialChars))
                sReturn = "{\n" +
                          "\"Type\": \"DetailsInvalid\",\n" +
                          "\"Message\": \"Invalid Password\",\n" +
                          "}";
            else if (!DataBase.getDataBase().getUserByAddress(sUserAddress).isEmail(sEmail) && DataBase.getDataBase().hasEmail(sEmail))
                sReturn = "{\n" +
                          "\"Type\": \"DetailsInvalid\",\n" +
                          "\"Message\": \"Email already used\",\n" +
                          "}";
            else if(sType.equals("Validation"))
                sReturn = "{\n" +
                          "\"Type\": \"DetailsValid\",\n" +
                          "\"Email\": \"" + escapeJson(sEmail) + "\",\n" +
                          "}";
            else if (sType.equals("Change"))
            {
                // After the password come, in order: show-ignored-friends, show-ignored-favorites,
                // the language count, then that many language lines. parseBoolean gives false for
                // anything other than "true" (case-insensitive), null included.
                boolean bShowIgnoredFriends = Boolean.parseBoolean(request.getReader().readLine());
                boolean bShowIgnoredFavorites = Boolean.parseBoolean(request.getReader().readLine());
                // decode also accepts hex such as "0x3" = 3 and reads a leading 0 as octal, so
                // "010" = 8.
                int iLanguages = Integer.decode(request.getReader().readLine());
                ArrayList<String> asLanguages = new ArrayList<String>();
                String sLanguage;
                // The loop stops early if the body runs out, so fewer than iLanguages entries can
                // be stored; a count of 0 or less reads nothing.
                for (int i = 0; i < iLanguages && (sLanguage = request.getReader().readLine()) != null; i++)
                    asLanguages.add(sLanguage);

                // setDetails takes favorites before friends, the reverse of the read order above.
                DataBase.getDataBase().getUserByAddress(sUserAddress).setDetails(asLanguages, bShowIgnoredFavorites, bShowIgnoredFriends, sEmail, sPassword);
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
                // The flags are read back from the user after the save, while the language count
                // comes from the local list.
                sReturn = "{\n" +
                          "\"Type\": \"Details\",\n" +
                          "\"User\": \"" + escapeJson(DataBase.getDataBase().getUserByAddress(sUserAddress).getName()) + "\",\n" +
                          "\"Email\": \"" + escapeJson(sEmail) + "\",\n" +
                          "\"ShowIgnoredFavorites\": " + DataBase.getDataBase().getUserByAddress(sUserAddress).getShowIgnoredFavorites() + ",\n" +
                          "\"ShowIgnoredFriends\": " + DataBase.getDataBase().getUserByAddress(sUserAddress).getShowIgnoredFriends() + ",\n" +
                          "\"Languages\": " + asLanguages.size() + ",\n";
                // Languages go out as numbered keys Language0, Language1 and so on, because the
                // reply format has no arrays.
                for (int i = 0; i < asLanguages.size(); i++)
                    sReturn += "\"Language" + i + "\": \"" + escapeJson(asLanguages.get(i)) + "\",\n";
                sReturn += "}";
            }
        }
        catch (Exception e)
        {
            sReturn = "{\n" +
                      "\"Type\": \"Error\",\n" +
                      "\"Errortype\": \"ServerException\",\n" +
                      "\"Description\": \"" + escapeJson(e.toString()) + "\",\n" +
                      "}";
        }
        finally
        {
            out.println(sReturn);
            out.close();
        }
    }


    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo()
    {
        return "Short description";
    }
}
