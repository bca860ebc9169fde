/*
 * Removes a user account only when the request comes from the remote address stored for that user.
 * The body's first line names the user, and the stored address is compared with the requester's.
 * On a match the user is removed and the user files are saved. A mismatch yields an Unregister
 * error, and any exception yields a ServerException reply.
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

public class Unregister extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String sReturn = "";
        
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try {
            String sUserAddress = request.getRemoteAddr();
            
            String sUser = request.getReader().readLine();
            // Exact string equality on the address: a client at any other address gets the
            // Unregister error reply and nothing is removed.
            if (DataBase.getDataBase().getUser(sUser).getAddress().equals(sUserAddress)) {
                DataBase.getDataBase().removeUser(sUser);
                // The save follows removal so the files drop the user too; if it throws, the user
                // is already removed in memory but the reply is a ServerException.
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat",
                        "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
                sReturn = "{\n\"Type\": \"Unregister\",\n\"User\": \""+escapeJson(sUser)+"\",\n"
                    +"}";
            } else sReturn = "{\n\"Type\": \"Error\",\n\"Errortype\": \"Unregister\""+
                    ",\n\"User\": \""+escapeJson(sUser)+"\",\n"
                    +"}";
        } catch (Exception e) {
            sReturn = "{\n\"Type\": \"Error\",\n\"Errortype\": \"ServerException\","
                    +"\n\"Description\": \""+escapeJson(e.toString())+"\",\n"
                    +"}";            
        } finally {            
            // Writes whichever reply was chosen, then closes the writer.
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
