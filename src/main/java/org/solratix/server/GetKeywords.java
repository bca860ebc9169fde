/*
 * Answers a keyword lookup for the caller. The client's remote address picks the user record, and
 * the first line of the request body is the keyword text. The database's matches come back as a
 * flat JSON-like object whose entries Keyword0, Keyword1 and so on are counted by Elements. GET
 * and POST both route to processRequest, and any exception turns into an Error object in place of
 * the list.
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

public class GetKeywords extends HttpServlet {
   
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		   throws ServletException, IOException{
	   
	   String sReturn = "", sUserAddress, sKeyword;
	   ArrayList<String> asReturn;
	   
	   // The charset is set before getWriter is called, because the writer's encoding is fixed
	   // when it is obtained.
	   response.setContentType("text/plain;charset=UTF-8");
	   response.setHeader("X-Content-Type-Options", "nosniff");
	   PrintWriter out = response.getWriter();
	   
	   try{
		   
		   
		   
		   sUserAddress = request.getRemoteAddr();
		   
		   sKeyword = request.getReader().readLine();
		   
		   // The user lookup can give null for an address with no user, and that null goes
		   // straight to getKeywords; a body with no line passes a null keyword.
		   asReturn = DataBase.getDataBase().getKeywords(DataBase.getDataBase().getUserByAddress(sUserAddress),
				   sKeyword);
		   
		   sReturn = "{\n" + 
				   "\"Type\": \"GetKeywords\",\n" + 
				   "\"Elements\": " + asReturn.size() + ",\n";
			   
		   for(int i=0; i<asReturn.size(); i++){
			   sReturn = sReturn + 
				   "\"Keyword" + i + "\": \"" + 
				   escapeJson(asReturn.get(i)) + "\",\n";
		   }
		   sReturn = sReturn + 
				   "}";
		   
	   }
	   
	   catch(Exception e){
		   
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
