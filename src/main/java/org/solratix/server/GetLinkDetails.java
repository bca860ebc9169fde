/*
 * Records that the caller opened a link and, on request, returns that link's full details. The
 * first body line names the link and the second says whether details are wanted. The hit is
 * counted on the link and, for a known caller found by remote address, on the user too; link data
 * is then written to disk before any reply is built. With details, the reply lists scalar fields
 * first, then indexed comment, description, language and image entries whose counts match the
 * earlier Comments, Descriptions, Languages and Images fields. Any exception replaces the reply
 * with an Error object.
 */
package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;
import org.solratix.database.User;

import static org.solratix.server.Register.escapeJson;

public class GetLinkDetails extends HttpServlet {
   
   /**
    * Milliseconds in one day, 24 × 60 × 60 × 1000; the age fields divide by it with integer
    * division, so partial days are dropped.
    */
   public static final int iDAYMILLISECONDS = 86400000;
   
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		   throws ServletException, IOException{
	   
	   String sUserAddress, sReturn = "", sLink;
	   boolean bReturn;
	   User cTempUser;
	   
	   response.setContentType("text/plain;charset=UTF-8");
	   response.setHeader("X-Content-Type-Options", "nosniff");
	   PrintWriter out = response.getWriter();
	   
	   try{
		   
		   sUserAddress = request.getRemoteAddr();
		   
		   sLink = request.getReader().readLine();
		   
		   // parseBoolean is true only for the text true in any letter case. A missing second line
		   // gives null and so false, which selects the short GetLinkOpened reply.
		   bReturn = Boolean.parseBoolean(request.getReader().readLine());
		   
		   if(DataBase.getDataBase().getUserByAddress(sUserAddress)!=null)DataBase.getDataBase().getUserByAddress(sUserAddress).addLinkHit(DataBase.getDataBase().getLinkInfo(sLink));
		   
		   DataBase.getDataBase().getLinkInfo(sLink).newHit();
		   
		   // The save runs before the reply is built, so the counted hit stays on disk even if
		   // building the details later throws and the caller gets an Error object.
		   DataBase.getDataBase().saveLinkInfos("..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-Attributes.dat",
				   "..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-References.dat");
		   
		   // Looked up after the hit is recorded; null means the address has no user, and that
		   // later decides how the comment entries are built.
		   cTempUser =  DataBase.getDataBase().getUserByAddress(sUserAddress);
		   
		   if(bReturn){
			   // Changed and Created are whole days since the last change and since creation; a
			   // link created 36 hours ago gives 129600000 / 86400000 = 1.
			   sReturn = "{\n" + 
					   "\"Type\": \"GetLinkDetails\",\n" + 
					   "\"Name\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getName()) + "\",\n" + 
					   "\"Address\": \"" + escapeJson(sLink) + "\",\n" + 
					   "\"Rating\": " + DataBase.getDataBase().getLinkInfo(sLink).getTotalRating(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" + 
					   "\"Status\": " + DataBase.getDataBase().getLinkInfo(sLink).isActive() + ",\n" + 
					   "\"CategoryName\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getCategory().getName()) + "\",\n" + 
					   "\"CategoryID\": " + DataBase.getDataBase().getLinkInfo(sLink).getCategory().getID() + ",\n" + 
					   "\"Descriptions\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeDescriptions(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" + 
					   "\"Comments\": " + DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).size() + ",\n" + 
					   "\"Images\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames() + ",\n" + 
					   "\"Languages\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeLanguages() + ",\n" + 
					   "\"Changed\": " + (System.currentTimeMillis()-DataBase.getDataBase().getLinkInfo(sLink).getChangeTime())/GetLinkDetails.iDAYMILLISECONDS + ",\n" + 
					   "\"Created\": " + (System.currentTimeMillis()-DataBase.getDataBase().getLinkInfo(sLink).getCreationTime())/GetLinkDetails.iDAYMILLISECONDS + ",\n";
				   // Favorite is read from the known user and is false for an anonymous caller.
				   if(DataBase.getDataBase().getUserByAddress(sUserAddress)!=null) sReturn = sReturn + "\"Favorite\": " + DataBase.getDataBase().getUserByAddress(sUserAddress).isFavorite(sLink) + ",\n";
				   else sReturn = sReturn + "\"Favorite\": false,\n";
					   
				   // Both loops emit the same five keys per comment and differ only in
				   // CommentFriend. It is fixed at false without a user; otherwise it asks whether
				   // the comment author's name is on the caller's friend list.
				   if(cTempUser==null){
					   for(int i=0; i<DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).size(); i++){
						   sReturn = sReturn + 
							   "\"CommentText" + i + "\": \"" + 
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getText()) + "\",\n" + 
							   "\"CommentRating" + i + "\": " +
							   DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getRating() + ",\n" + 
							   "\"CommentUser" + i + "\": \"" + 
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getUser().getName()) + "\",\n" + 
							   "\"CommentLanguage" + i + "\": \"" + 
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getLanguage()) + "\",\n" + 
							   "\"CommentFriend" + i + "\": " + 
							   false + ",\n";
					   }
				   }
				   else{
					   for(int i=0; i<DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).size(); i++){
						   sReturn = sReturn +
							   "\"CommentText" + i + "\": \"" +
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getText()) + "\",\n" +
							   "\"CommentRating" + i + "\": " +
							   DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getRating() + ",\n" +
							   "\"CommentUser" + i + "\": \"" +
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getUser().getName()) + "\",\n" +
							   "\"CommentLanguage" + i + "\": \"" +
							   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getLanguage()) + "\",\n" +
							   "\"CommentFriend" + i + "\": " +
							   cTempUser.isFriend(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTempUser).get(i).getUser().getName()) + ",\n";
					   }
				   }
				   // Description text has line breaks swapped for :-return-: and double quotes for
				   // :-quote-: before escapeJson. Neither pattern holds a regex metacharacter, so
				   // replaceAll matches them literally.
				   for(int i=0; i<DataBase.getDataBase().getLinkInfo(sLink).sizeDescriptions(DataBase.getDataBase().getUserByAddress(sUserAddress)); i++){
					   sReturn = sReturn + 
						   "\"DescriptionText" + i + "\": \"" +
						   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getDescription(i,DataBase.getDataBase().getUserByAddress(sUserAddress)).getText().replaceAll("\n",":-return-:").replaceAll("\"",":-quote-:")) + "\",\n" +
						   "\"DescriptionLanguage" + i + "\": \"" + 
						   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getDescription(i,DataBase.getDataBase().getUserByAddress(sUserAddress)).getLanguage()) + "\",\n";
				   }
				   for(int i=0; i<DataBase.getDataBase().getLinkInfo(sLink).sizeLanguages(); i++){
					   sReturn = sReturn + 
						   "\"Language" + i + "\": \"" +
						   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getLanguage(i)) + "\",\n";
				   }
				   for(int i=0; i<DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames(); i++){
					   sReturn = sReturn + 
						   "\"Image" + i + "\": \"" +
						   escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getImageName(i)) + "\",\n";
				   }
				   sReturn = sReturn + 
						   "}";
		   }
		   else sReturn = "{\n" + 
				   "\"Type\": \"GetLinkOpened\",\n" + 
				   "}";
		   
	   }
	   
	   
	   
	   
	   
	   
	   
	   
	   catch(Exception e){
		   
		   // The exception's toString becomes the description, so the client sees its class name
		   // and message.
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
		   // GET and POST both go through processRequest and read the same two body lines.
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
