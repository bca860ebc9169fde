/*
 * Runs a paged link search for the caller and returns one page of link summaries. The request body
 * gives, one per line, the category, start, page length, three source flags, a keyword count and
 * then the keywords. A known caller, found by remote address, gets three result lists merged in a
 * fixed order with per-source counts; anyone else gets one keyword-and-category search. The full
 * match count is taken before paging, keywords and users are saved to disk, and each paged link
 * becomes an indexed block of fields.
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

public class GetLinkSearch extends HttpServlet {
   
   /**
    * Milliseconds per day; LinkCreated divides by it with integer division, dropping partial days.
    */
   public static final int iDAYMILLISECONDS = 86400000;
   
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		   throws ServletException, IOException{
	   
	   String sUserAddress, sReturn = "";
	   int iCategory, iStart, iLength, iKeywords, iMe, iFriend, iAll;
	   boolean bMe, bFriend, bAll;
	   ArrayList<Integer> aiLinkInfos, aiLinkInfosMe, aiLinkInfosFriends, aiLinkInfosAll;
	   ArrayList<String> asKeywords;
	   
	   response.setContentType("text/plain;charset=UTF-8");
	   response.setHeader("X-Content-Type-Options", "nosniff");
	   PrintWriter out = response.getWriter();
	   
	   try{
		   
		   sUserAddress = request.getRemoteAddr();
		   
		   iCategory = Integer.decode(request.getReader().readLine());
		   iStart = Integer.decode(request.getReader().readLine());
		   iLength = Integer.decode(request.getReader().readLine());
		   bMe = Boolean.parseBoolean(request.getReader().readLine());
		   bFriend = Boolean.parseBoolean(request.getReader().readLine());
		   bAll = Boolean.parseBoolean(request.getReader().readLine());
		   iKeywords = Integer.decode(request.getReader().readLine());
		   asKeywords = new ArrayList<String>();
		   iMe = 0;
		   iFriend = 0;
		   iAll = 0;
		   // The count stops at the end of the body, so a count larger than the lines sent adds no nulls.
		   String sKeyword;
		   for(int i=0; i<iKeywords && (sKeyword = request.getReader().readLine())!=null; i++) asKeywords.add(sKeyword);
		   
		   aiLinkInfos = new ArrayList<Integer>();
		   aiLinkInfosMe = new ArrayList<Integer>();
		   aiLinkInfosFriends = new ArrayList<Integer>();
		   aiLinkInfosAll = new ArrayList<Integer>();
		   // The me, friends and all lists are merged in that order. An ID counts toward a source
		   // only when it is not already in the result, and it is added only if that source's flag
		   // is set. With me [1,2], friends [2,3], all [1,3,4], bMe true, bFriend false and bAll
		   // true, the result is [1,2,3,4] with iMe 2, iFriend 1 and iAll 2. ID 3 was counted for
		   // friends but not added, so all counted and added it again.
		   if(DataBase.getDataBase().getUserByAddress(sUserAddress)!=null){
			   aiLinkInfosMe = DataBase.getDataBase().getAllLinkInfos(asKeywords,DataBase.getDataBase().getCategory(iCategory),DataBase.getDataBase().getUserByAddress(sUserAddress),true,false,false);
			   aiLinkInfosFriends = DataBase.getDataBase().getAllLinkInfos(asKeywords,DataBase.getDataBase().getCategory(iCategory),DataBase.getDataBase().getUserByAddress(sUserAddress),false,true,false);
			   aiLinkInfosAll = DataBase.getDataBase().getAllLinkInfos(asKeywords,DataBase.getDataBase().getCategory(iCategory),DataBase.getDataBase().getUserByAddress(sUserAddress),false,false,true);
			   for(int i=0; i<aiLinkInfosMe.size(); i++){
				   if(!aiLinkInfos.contains(aiLinkInfosMe.get(i))){
					   if(bMe){
						   aiLinkInfos.add(aiLinkInfosMe.get(i));
					   }
					   iMe++;
				   }
			   }
			   for(int i=0; i<aiLinkInfosFriends.size(); i++){
				   if(!aiLinkInfos.contains(aiLinkInfosFriends.get(i))){
					   if(bFriend){
						   aiLinkInfos.add(aiLinkInfosFriends.get(i));
					   }
					   iFriend++;
				   }
			   }
			   for(int i=0; i<aiLinkInfosAll.size(); i++){
				   if(!aiLinkInfos.contains(aiLinkInfosAll.get(i))){
					   if(bAll){
						   aiLinkInfos.add(aiLinkInfosAll.get(i));
					   }
					   iAll++;
				   }
			   }
		   }
		   else{
			   // Without a user the three counters stay 0 and the source flags are ignored.
			   aiLinkInfos = DataBase.getDataBase().getAllLinkInfos(asKeywords,DataBase.getDataBase().getCategory(iCategory));
		   }
		   
		   // Total is taken before paging, so it reports every match, while LinkInfos reports the
		   // size of the page returned.
		   int iTotal = aiLinkInfos.size();
		   
		   aiLinkInfos = DataBase.getLinkInfos(iStart, iLength, aiLinkInfos);
		   
		   // The saves happen before the reply is built, so they are kept even if building a link
		   // entry later throws.
		   DataBase.getDataBase().saveKeywords("..\\applications\\Solratix_0.6\\Solratix\\Keywords-Attributes.dat");
		   DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat",
				   "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
		   
		   sReturn = "{\n" + 
				   "\"Type\": \"LinkList\",\n" + 
				   "\"Total\": " + iTotal + ",\n" + 
				   "\"Start\": " + iStart + ",\n" +
				   "\"LinkInfos\": " + aiLinkInfos.size() + ",\n" + 
				   "\"LinkInfosMe\": " + iMe + ",\n" + 
				   "\"LinkInfosFriend\": " + iFriend + ",\n" + 
				   "\"LinkInfosAll\": " + iAll + ",\n";
		   for(int i=0; i<aiLinkInfos.size(); i++){
			   int iHighlight = 0;
			   // Highlight is 0 for an anonymous caller; otherwise it is whatever
			   // hasLinkInfoChanged reports for this user and link.
			   if(DataBase.getDataBase().getUserByAddress(sUserAddress)!=null) iHighlight = DataBase.getDataBase().getUserByAddress(sUserAddress).hasLinkInfoChanged(DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)));
			   // LinkLastChecked is in whole seconds since the last check, while LinkCreated is in
			   // whole days divided by iDAYMILLISECONDS.
			   sReturn = sReturn + 
					   "\"LinkName" + i + "\": \"" + 
					   escapeJson(DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getName()) + "\",\n" + 
					   "\"LinkID" + i + "\": " + 
					   aiLinkInfos.get(i) + ",\n" + 
					   "\"LinkRating" + i + "\": " + 
					   DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getTotalRating(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" + 
					   "\"LinkActive" + i + "\": " + 
					   DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).isActive() + ",\n" + 
					   "\"LinkAddress" + i + "\": \"" + 
					   escapeJson(DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getAddress()) + "\",\n" + 
					   "\"LinkHighlight" + i + "\": " + 
					   iHighlight + ",\n" +
					   "\"LinkRatings" + i + "\": " + 
					   DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getRatings(DataBase.getDataBase().getUserByAddress(sUserAddress)) + ",\n" + 
					   "\"LinkLastChecked" + i + "\": " + 
					   (System.currentTimeMillis()-DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getLastChecked())/1000 + ",\n" + 
					   "\"LinkCreated" + i + "\": " + 
					   (System.currentTimeMillis()-DataBase.getDataBase().getLinkInfo(aiLinkInfos.get(i)).getCreationTime())/GetLinkSearch.iDAYMILLISECONDS + ",\n";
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
		   // GET and POST share processRequest and its line-based body.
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
