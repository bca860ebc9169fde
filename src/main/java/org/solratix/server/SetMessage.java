/*
 * Moves a message of the user found by the client's remote address. Both integers come from the
 * first two body lines, old first and new second. The user files are then saved and both numbers
 * are echoed back. Parse errors and anything thrown by the move or the save become an error reply.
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

public class SetMessage extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String sReturn = "";
        
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try {
            String sUserAddress = request.getRemoteAddr();
            
            // Line order matters: the first line is passed as the old value and the second as the
            // new, so a body "3\n0" calls moveMessage(3, 0).
            int iOld = Integer.parseInt(request.getReader().readLine());
            int iNew = Integer.parseInt(request.getReader().readLine());
            
            DataBase.getDataBase().getUserByAddress(sUserAddress).moveMessage(iOld, iNew);
            DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat",
                    "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
            
            // The reply echoes the numbers as given, built only after moveMessage and the save
            // returned without throwing.
            sReturn = "{\n\"Type\": \"SetMessage\",\n\"New\": "+iNew+",\n"
                    +"\"Old\": "+iOld+",\n"
                    +"}";            
        } catch (Exception e) {
            sReturn = "{\n\"Type\": \"Error\",\n\"Errortype\": \"ServerException\","
                    +"\n\"Description\": \""+escapeJson(e.toString())+"\",\n"
                    +"}";
        } finally {            
            // Written on every path, then the writer is closed.
            out.println(sReturn);
            out.close();
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
