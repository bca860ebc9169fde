/*
 * Adds a rated comment in a given language to a stored link on behalf of the user found by the
 * caller's remote address, then writes the user and link records back to disk. The request body is
 * read as four lines in fixed order: link address, text, rating and language. Every outcome,
 * including any thrown exception, becomes one JSON-like text object that the finally block prints,
 * so each request gets exactly one reply.
 */
package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.Comment;
import org.solratix.database.DataBase;

import static org.solratix.server.Register.escapeJson;

public class AddComment extends HttpServlet
{
    /**
     * GET and POST both end here; sReturn is filled by either the try or the catch and printed
     * only by finally.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        String sReturn = "";

        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try
        {
            String sUserAddress = request.getRemoteAddr();
            // Each readLine takes the next line of the same body reader, so the order of these
            // four reads is the wire format; a missing rating line gives null, parseFloat throws,
            // and the catch answers with a ServerException object.
            String sLink = request.getReader().readLine();
            String sText = request.getReader().readLine();
            float fRating = Float.parseFloat(request.getReader().readLine());
            String sLanguage = request.getReader().readLine();

            // If getLinkInfo returns null for an unknown address, the chained addComment call
            // throws and the catch reports it.
            Comment cTempComment = DataBase.getDataBase().getLinkInfo(sLink).addComment(DataBase.getDataBase().getUserByAddress(sUserAddress), sText, fRating, sLanguage);
            // Both saves run before the reply is built, even when addComment returned null.
            DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
            DataBase.getDataBase().saveLinkInfos("..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-Attributes.dat", "..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-References.dat");

            // A null comment is reported as an "AddComment" error that echoes the submitted values
            // rather than stored ones.
            if(cTempComment != null)
                sReturn = "{\n" +
                          "\"Type\": \"AddComment\",\n" +
                          "\"Text\": \"" + escapeJson(cTempComment.getText()) + "\",\n" +
                          "\"Rating\": " + cTempComment.getRating() + ",\n" +
                          "\"Language\": \"" + escapeJson(cTempComment.getLanguage()) + "\",\n" +
                          "\"Link\": \"" + escapeJson(sLink) + "\",\n" +
                          "}";
            else
                sReturn = "{\n" +
                          "\"Type\": \"Error\",\n" +
                          "\"Error\": \"AddComment\",\n" +
                          "\"Text\": \"" + escapeJson(sText) + "\",\n" +
                          "\"Rating\": " + fRating + ",\n" +
                          "\"Language\": \"" + escapeJson(sLanguage) + "\",\n" +
                          "\"Link\": \"" + escapeJson(sLink) + "\",\n" +
                          "}";
        }
        catch (Exception e)
        {
            // e.toString() carries the exception class and message; escapeJson keeps them from
            // breaking the quoted value.
            sReturn = "{\n" +
                      "\"Type\": \"Error\",\n" +
                      "\"Errortype\": \"ServerException\",\n" +
                      "\"Description\": \"" + escapeJson(e.toString()) + "\",\n" +
                      "}";
        }
        finally
        {
            // Closing in finally releases the writer on every path, the error path included.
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
