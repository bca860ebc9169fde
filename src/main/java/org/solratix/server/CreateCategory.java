/*
 * Validates or creates a category under a parent ID, reading a body whose first line is
 * "Validation:" or "Creation:" (colon included), followed by the name and the parent ID. Both
 * kinds check the name's characters and whether that name already exists as a child of the parent.
 * Creation then adds the category, saves the category records and reports it. The reply is a
 * single JSON-like text printed in finally, with any exception turned into a ServerException
 * object.
 */
package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

import static org.solratix.server.Register.escapeJson;

public class CreateCategory extends HttpServlet
{

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // sReturn stays empty for any first line other than the two exact commands once the checks
        // pass.
        String sReturn = "";
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();

        try
        {
            String sTemp = request.getReader().readLine();
            // Both requests carry the name and the parent, and Creation makes the same checks as
            // Validation, so no request stores an unchecked name.
            String sName = request.getReader().readLine();
            // A non-numeric or missing parent line makes parseInt throw, which is answered through
            // the catch even for Validation.
            int iParentID = Integer.parseInt(request.getReader().readLine());

            if (!DataBase.checkString(sName, DataBase.acPageSpecialChars))
                sReturn = "{\n" + "\"Type\": \"CategoryInvalid\",\n" +
                          "\"Message\": \"Invalid Name\",\n" +
                          "}";
            else if (DataBase.getDataBase().hasChildCategory(iParentID, sName))
                sReturn = "{\n" + "\"Type\": \"CategoryInvalid\",\n" +
                          "\"Message\": \"Name already used\",\n" +
                          "}";
            else if(sTemp.equals("Validation:"))
                sReturn = "{\n" +
                          "\"Type\": \"CategoryValid\",\n" +
                          "\"Name\": \"" + escapeJson(sName) + "\",\n" +
                          "\"Parent\": " + iParentID + ",\n" +
                          "}";
            else if(sTemp.equals("Creation:"))
            {
                // The category is added before saving so the written records include it; only the
                // category files are saved here.
                DataBase.getDataBase().addCategory(iParentID, sName);
                DataBase.getDataBase().saveCategories("..\\applications\\Solratix_0.6\\Solratix\\Categories-Attributes.dat", "..\\applications\\Solratix_0.6\\Solratix\\Categories-References.dat");
                sReturn = "{\n" +
                          "\"Type\": \"CategoryCreate\",\n" +
                          "\"Name\": \"" + escapeJson(sName) + "\",\n" +
                          "\"Parent\": " + iParentID + ",\n" +
                          "}";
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
            // Printing and closing here happen whether the try finished or threw.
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
