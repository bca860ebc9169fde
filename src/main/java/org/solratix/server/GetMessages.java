/*
 * Returns a user's messages, but only to a caller whose remote address maps to a user whose name
 * equals the first body line. A matching caller gets each message's author name, title and text as
 * indexed entries counted by Elements. Anyone else gets the same object type with zero elements.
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
import org.solratix.database.Message;

import static org.solratix.server.Register.escapeJson;

public class GetMessages extends HttpServlet {
   
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		   throws ServletException, IOException{
	   
	   String sReturn = "", sUserName, sUserAddress;
	   ArrayList<Message> cTempMessages;
	   
	   response.setContentType("text/plain;charset=UTF-8");
	   response.setHeader("X-Content-Type-Options", "nosniff");
	   PrintWriter out = response.getWriter();
	   
	   try{
		   
		   sUserAddress = request.getRemoteAddr();
		   
		   sUserName = request.getReader().readLine();
		   
		   // A missing name line makes equals compare with null and fail. So an empty body, an
		   // unknown address and a wrong name all give the zero-element reply, the same as an
		   // empty message list.
		   if(DataBase.getDataBase().getUserByAddress(sUserAddress)!=null && DataBase.getDataBase().getUserByAddress(sUserAddress).getName().equals(sUserName)){
		   
			   if(DataBase.getDataBase().getUserByAddress(sUserAddress).getName().equals(sUserName)){
				   cTempMessages = new ArrayList<Message>();
				   // Messages are fetched by the name from the body, which at this point matches
				   // the user bound to the address.
				   cTempMessages = DataBase.getDataBase().getUser(sUserName).getMessages();
				   sReturn = "{\n" + 
						   "\"Type\": \"GetMessages\",\n" + 
						   "\"Elements\": " + cTempMessages.size() + ",\n";
					   for(int i=0; i<cTempMessages.size(); i++){
						   sReturn = sReturn + 
							   "\"MessageAuthor" + i + "\": \"" + escapeJson(cTempMessages.get(i).getAuthor().getName()) + "\",\n" + 
							   "\"MessageTitle" + i + "\": \"" + escapeJson(cTempMessages.get(i).getTitle()) + "\",\n" + 
							   "\"MessageText" + i + "\": \"" + escapeJson(cTempMessages.get(i).getText()) + "\",\n";
					   }
					   sReturn = sReturn + 
								   "}";
			   }
		   }
		   else{
			   sReturn = "{\n" + 
					   "\"Type\": \"GetMessages\",\n" + 
					   "\"Elements\": 0,\n";
				   sReturn = sReturn + 
						   "}";
		   }
		   
	   }
	   
	   catch(Exception e){
		   
		   // Any exception thrown while the list is built discards the partial reply and sends an
		   // Error object instead.
		   sReturn = "{\n" + 
				   "\"Type\": \"Error\",\n" + 
				   "\"Errortype\": \"ServerException\",\n" + 
				   "\"Description\": \"" + escapeJson(e.toString()) + "\",\n" + 
				   "}";
		   
	   }
	   
	   finally{
		   out.println(sReturn);
		   out.close();
	   }
   } 
   
   @Override
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException {
		   // Both request methods share processRequest.
		   processRequest(request, response);
   }
   
   @Override
   protected void doPost(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException {
		   processRequest(request, response);
   }
   
   @Override
   public String getServletInfo() {
	  return "Short description";
   }
   
}
