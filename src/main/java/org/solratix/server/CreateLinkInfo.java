/*
 * Validates or creates a link entry from a line-based body whose first line is "Validation:" or
 * "Creation:". The name, parent ID and address must pass the character checks, and the address
 * must not be stored yet. Validation then just echoes them. Creation reads languages and
 * descriptions, adds the link under the parent category, and marks it a private favorite of the
 * requesting user when one matches the remote address. It then saves user and link records and
 * replies with the full link details. Every reply is one JSON-like text printed in finally.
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
import org.solratix.database.Description;
import org.solratix.database.ListElementType;

import static org.solratix.server.Register.escapeJson;

public class CreateLinkInfo extends HttpServlet
{

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // sReturn stays empty, and an empty line is printed, when the first line matches neither
        // command after the checks pass.
        String sReturn = "";
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();

        try
        {
            String sUserAddress = request.getRemoteAddr();
            String sTemp = request.getReader().readLine();

            // Both requests begin with the name, the parent and the address, and Creation makes the
            // same checks as Validation, so no request stores an unchecked name or a second link
            // with the same address.
            String sName = request.getReader().readLine();
            // The parent is parsed before any check, so a bad number fails even a Validation
            // request through the catch.
            int iParentID = Integer.parseInt(request.getReader().readLine());
            String sLink = request.getReader().readLine();

            if (!DataBase.checkString(sName, DataBase.acPageSpecialChars))
                sReturn = "{\n" +
                          "\"Type\": \"LinkInvalid\",\n" +
                          "\"Message\": \"Invalid Name\",\n" +
                          "}";
            else if(!DataBase.checkString(sLink, DataBase.acAddressSpecialChars))
                sReturn = "{\n" +
                          "\"Type\": \"LinkInvalid\",\n" +
                          "\"Message\": \"Invalid Address\",\n" +
                          "}";
            else if(DataBase.getDataBase().hasAddress(sLink))
                sReturn = "{\n" +
                          "\"Type\": \"LinkInvalid\",\n" +
                          "\"Message\": \"Address already in DB\",\n" +
                          "}";
            else if (sTemp.equals("Validation:"))
                sReturn = "{\n" +
                          "\"Type\": \"LinkValid\",\n" +
                          "\"Name\": \"" + escapeJson(sName) + "\",\n" +
                          "\"Address\": \"" + escapeJson(sLink) + "\",\n" +
                          "\"Parent\": " + iParentID + ",\n" +
                          "}";
            else if (sTemp.equals("Creation:"))
            {
                // Creation's body continues with the description count, the language count, the
                // language lines, then two lines per description; with counts 1 and 2 that is "1",
                // "2", two languages, then one pair of description lines.
                int iDescriptions = Integer.parseInt(request.getReader().readLine());
                ArrayList<Description> acDescriptions = new ArrayList<Description>();
                int iLanguages = Integer.parseInt(request.getReader().readLine());
                ArrayList<String> asLanguages = new ArrayList<String>();
                String sLine;
                // Both loops stop early at the end of the body, so fewer items than the counts can
                // be stored.
                for(int i = 0; i < iLanguages && (sLine = request.getReader().readLine()) != null; i++)
                    asLanguages.add(sLine);
                
                // sLine is the first line of a pair, and the readLine inside the constructor call
                // takes the second, in read order.
                for(int i = 0; i < iDescriptions && (sLine = request.getReader().readLine()) != null; i++)
                    acDescriptions.add(new Description(sLine, request.getReader().readLine()));

                // getCategory turns the parent ID into the category object that addLink expects.
                DataBase.getDataBase().addLink(sName, sLink, acDescriptions, DataBase.getDataBase().getCategory(iParentID), asLanguages);
                // A caller with no matching user still gets the link created, just without the
                // favorite entry.
                if (DataBase.getDataBase().getUserByAddress(sUserAddress) != null)
                    DataBase.getDataBase().getUserByAddress(sUserAddress).addFavorite(DataBase.getDataBase().getLinkInfo(sLink), ListElementType.PRIVATE);
                // Users are saved even when no favorite was added.
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
                DataBase.getDataBase().saveLinkInfos("..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-Attributes.dat", "..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-References.dat");

                // Rating, description count and descriptions are computed for the requesting user,
                // which may be null; "Changed" and "Created" divide the millisecond age by 1000 *
                // 60 * 60 * 24 = 86,400,000 ms per day.
                sReturn = "{\n" +
                          "\"Type\": \"GetLinkDetails\",\n" +
                          "\"Name\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getName()) + "\",\n" +
                          "\"Address\": \"" + escapeJson(sLink) + "\",\n" +
                          "\"Rating\": " + DataBase.getDataBase().getLinkInfo(sLink).getTotalRating(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" +
                          "\"Status\": " + DataBase.getDataBase().getLinkInfo(sLink).isActive() + ",\n" +
                          "\"CategoryName\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getCategory().getName()) + "\",\n" +
                          "\"CategoryID\": " + DataBase.getDataBase().getLinkInfo(sLink).getCategory().getID() + ",\n" +
                          "\"Descriptions\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeDescriptions(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" +
                          "\"Comments\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeComments() + ",\n" +
                          "\"Images\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames() + ",\n" +
                          "\"Languages\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeLanguages() + ",\n" +
                          "\"Changed\": " + ((System.currentTimeMillis() - DataBase.getDataBase().getLinkInfo(sLink).getChangeTime()) / (1000 * 60 * 60 * 24)) + ",\n" +
                          "\"Created\": " + ((System.currentTimeMillis() - DataBase.getDataBase().getLinkInfo(sLink).getCreationTime()) / (1000 * 60 * 60 * 24)) + ",\n";
                // With no user, "Favorite" is written as false.
                if (DataBase.getDataBase().getUserByAddress(sUserAddress) != null)
                    sReturn += "\"Favorite\": " + DataBase.getDataBase().getUserByAddress(sUserAddress).isFavorite(sLink) + ",\n";
                else
                    sReturn += "\"Favorite\": false,\n";
                // Repeated items are flattened into numbered keys, for example CommentText0,
                // CommentRating0, CommentUser0, then CommentText1.
                for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).sizeComments(); i++)
                    sReturn += "\"CommentText" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComment(i).getText()) + "\",\n" +
                               "\"CommentRating" + i + "\": " + DataBase.getDataBase().getLinkInfo(sLink).getComment(i).getRating() + ",\n" +
                               "\"CommentUser" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComment(i).getUser().getName()) + "\",\n";
                // Newlines and double quotes in description text are replaced with ":-return-:"
                // and ":-quote-:" before escapeJson, so the reply carries those markers in place
                // of the characters.
                for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).sizeDescriptions(DataBase.getDataBase().getUserByAddress(sUserAddress)); i++)
                    sReturn += "\"DescriptionText" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getDescription(i, DataBase.getDataBase().getUserByAddress(sUserAddress)).getText().replaceAll("\n", ":-return-:").replaceAll("\"", ":-quote-:")) + "\",\n" +
                               "\"DescriptionLanguage" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getDescription(i, DataBase.getDataBase().getUserByAddress(sUserAddress)).getLanguage()) + "\",\n";
                // Languages and then images follow as Language0… and Image0….
                for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).sizeLanguages(); i++)
                    sReturn += "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getLanguage(i)) + "\",\n";
                for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames(); i++)
                    sReturn += "\"Image" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getImageName(i)) + "\",\n";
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
            // Printing in finally sends exactly one reply per request, whether the try finished or
            // threw.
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
        // GET runs the same body-reading logic as POST.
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
