/*
 * Handles two kinds of message request, chosen by the first body line. "Validation:" checks a
 * recipient name against the allowed characters and the user store. "Creation:" reads the
 * recipient, title and text, stores the message from the sender found by remote address, and saves
 * all users to disk. Every outcome, including any exception, becomes a JSON-like string that the
 * finally block writes out.
 */
package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

import static org.solratix.server.Register.escapeJson;

public class SendMessage extends HttpServlet {

    /**
     * The body is read line by line through the request's reader, so each readLine takes the next
     * line and the line order is the request format.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String sReturn = "";
        
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        try {
            String sAddress = request.getRemoteAddr();
            
            // An empty body makes readLine return null, so the equals call below throws and the
            // client gets the ServerException reply.
            String sTemp = request.getReader().readLine();
            
            // A first line matching neither keyword leaves sReturn empty, so an empty line is
            // written back.
            if (sTemp.equals("Validation:")){ // Verify the destination.
                String sRecipient = request.getReader().readLine();
                // The character check runs before the lookup, and a failed check and an unknown
                // user give different Message texts.
                if (!DataBase.checkString(sRecipient, DataBase.acNameSpecialChars)) 
                    sReturn = "{\n\"Type\": \"MessageInvalid\",\n\"Message\": \"Invalid Name\",\n}";
                else if (DataBase.getDataBase().getUser(sRecipient)==null)
                    sReturn = "{\n\"Type\": \"MessageInvalid\",\n\"Message\": \"User unknown\",\n}";
                else sReturn = "{\n\"Type\": \"MessageValid\",\n\"Name\": \""+escapeJson(sRecipient)+"\",\n"
                        +"}";
            }
            else if (sTemp.equals("Creation:")){ // Send a message
                String sRecipient = request.getReader().readLine();
                String sTitle = request.getReader().readLine();
                // Everything after the title line, joined with "\n", becomes the text: a body
                // "Creation:\nbob\nHi\na\nb" gives the text "a\nb".
                String sText = request.getReader().lines().collect(Collectors.joining("\n"));
                DataBase.getDataBase().getUser(sRecipient).addMessage(
                        DataBase.getDataBase().getUserByAddress(sAddress), sTitle, sText);
                // The save runs only after the message is added; if it throws, the catch replaces
                // the reply with an error although the message was already added in memory.
                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat",
                        "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
                sReturn = "{\n\"Type\": \"SendMessage\""
                    +",\n\"Name\": \""+escapeJson(sRecipient)+"\",\n"
                    +"\"Title\": \""+escapeJson(sTitle)+"\",\n"
                    +"\"Text\": \""+escapeJson(sText)+"\",\n"
                    +"}";
            }
        } catch (Exception e) {
            sReturn = "{\n\"Type\": \"Error\",\n\"Errortype\": \"ServerException\","
                    +"\n\"Description\": \""+escapeJson(e.toString())+"\",\n"
                    +"}";
        } finally {            
            // Runs on success and on failure, so each request gets one reply line before the
            // writer is closed.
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
