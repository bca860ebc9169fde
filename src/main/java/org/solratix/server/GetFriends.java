package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;
import org.solratix.database.Friend;
import org.solratix.database.ListElementType;

import static org.solratix.server.Register.escapeJson;

// Class "GetFriends"
//
// Executed to get the friends of a user.

public class GetFriends extends HttpServlet {
    
  /** 
  * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
  * methods.
  *
  * @param request servlet request
  * @param response servlet response
  */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
        
    // Defining variables.  
    String sReturn = "";
    
    // Preparing output.
    response.setContentType("text/plain;charset=UTF-8");
    response.setHeader("X-Content-Type-Options", "nosniff");
    PrintWriter out = response.getWriter();
    
    try {
      String sUserAddress = request.getRemoteAddr();
      String sUserName = request.getReader().readLine();

      // Getting the requested friends.
      if ((DataBase.getDataBase().getUserByAddress(sUserAddress) == null) || (!DataBase.getDataBase().getUserByAddress(sUserAddress).getName().equals(sUserName))) {        
        ArrayList<Friend> cTempFriends = new ArrayList<>();
        if (DataBase.getDataBase().getUserByAddress(sUserAddress) == null) {
          cTempFriends = DataBase.getDataBase().getUser(sUserName).addFriends(cTempFriends, ListElementType.PUBLIC.getID());
          cTempFriends = DataBase.getDataBase().getUser(sUserName).sortFriends(true, cTempFriends);
        } else if ((DataBase.getDataBase().getUserByAddress(sUserAddress) != null) && (DataBase.getDataBase().getUser(sUserName) != null)) {
          cTempFriends = DataBase.getDataBase().getUserFriends(DataBase.getDataBase().getUserByAddress(sUserAddress), DataBase.getDataBase().getUser(sUserName));
          cTempFriends = DataBase.getDataBase().getUser(sUserName).sortFriends(true, cTempFriends);
          cTempFriends = DataBase.getDataBase().getUserByAddress(sUserAddress).sortFriends(false, cTempFriends);
        }
        sReturn =   "{\n\"Type\": \"GetFriends\",\n" +
                    "\"Elements\": " + cTempFriends.size() + ",\n";
        for (int i = 0; i < cTempFriends.size(); i++) {
          sReturn +=  "\"FriendName" + i + "\": \"" + escapeJson(cTempFriends.get(i).getUser().getName()) + "\",\n" + 
                      "\"FriendType" + i + "\": " + cTempFriends.get(i).getTypeID() + ",\n" + 
                      "\"FriendOn" + i + "\": " + !cTempFriends.get(i).getUser().getAddress().equals("") + ",\n"; 
        }
        sReturn += "}";
      } else if (DataBase.getDataBase().getUserByAddress(sUserAddress).getName().equals(sUserName)) {
        ArrayList<Friend> cTempFriends = new ArrayList<>();
        cTempFriends = DataBase.getDataBase().getUser(sUserName).sortFriends(true);
        sReturn =   "{\n\"Type\": \"GetFriends\",\n" + 
                    "\"Elements\": " + cTempFriends.size() + ",\n";
        for (int i = 0; i < cTempFriends.size(); i++) {
          sReturn +=  "\"FriendName" + i + "\": \"" + escapeJson(cTempFriends.get(i).getUser().getName()) + "\",\n" + 
                      "\"FriendType" + i + "\": " + cTempFriends.get(i).getTypeID() + ",\n" + 
                      "\"FriendOn" + i + "\": " + !cTempFriends.get(i).getUser().getAddress().equals("") + ",\n";
        }
        sReturn += "}";
      }
    } catch(Exception e) {
      // Creating the content of the servers response.
      sReturn =   "{\n\"Type\": \"Error\",\n" + 
                  "\"Errortype\": \"ServerException\",\n" + 
                  "\"Description\": \"" + escapeJson(e.toString()) + "\",\n" + 
                  "}";
    } finally { 
      out.println(sReturn);
      out.close();
    }
  } 

  // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
  /** 
  * Handles the HTTP <code>GET</code> method.
  *
  * @param request servlet request
  * @param response servlet response
  */
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    processRequest(request, response);
  } 

  /** 
  * Handles the HTTP <code>POST</code> method.
  *
  * @param request servlet request
  * @param response servlet response
  */
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    processRequest(request, response);
  }

  /** 
  * Returns a short description of the servlet.
  */
  public String getServletInfo() {
    return "Short description";
  }

// </editor-fold>

}
