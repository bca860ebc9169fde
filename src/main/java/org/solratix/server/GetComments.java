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

// Class "GetComments"
//
// Executed to get the all comments for a specified link.

public class GetComments extends HttpServlet {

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
      
      // Getting the users IP address.
      String sUserAddress = request.getRemoteAddr();
      
      // Getting the content from the clients request.
      String sLink = request.getReader().readLine();
      
      // Getting the requesting user and the comments of the link.
      User cTemp = DataBase.getDataBase().getUserByAddress(sUserAddress);
      sReturn = "{\n\"Type\": \"GetComments\",\n" + 
                "\"Elements\": " + DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).size() + ",\n";
      if (cTemp == null) {
        for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).size(); i++) {
          sReturn += "\"Text" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getText()) + "\",\n" +
                          "\"Rating" + i + "\": " + DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getRating() + ",\n" +
                          "\"User" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getUser().getName()) + "\",\n" +
                          "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getLanguage()) + "\",\n" +
                          "\"Friend" + i + "\": " + false + ",\n";
        }
      } else {
        for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).size(); i++) {
          sReturn += "\"Text" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getText()) + "\",\n" +
                          "\"Rating" + i + "\": " + DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getRating() + ",\n" +
                          "\"User" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getUser().getName()) + "\",\n" +
                          "\"Language" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getLanguage()) + "\",\n" +
                          "\"Friend" + i + "\": " + cTemp.isFriend(DataBase.getDataBase().getLinkInfo(sLink).getComments(cTemp).get(i).getUser().getName()) + ",\n";
        }
      }
      sReturn += "}";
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
