package org.solratix.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

import static org.solratix.server.Register.escapeJson;

// Class "GetImages"
//
// Executed to get all images of a link.

public class GetImages extends HttpServlet {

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
      
      // Getting the content from the clients request.
      String sLink = request.getReader().readLine();
      
      // Creating the content of the servers response.
      sReturn = "{\n\"Type\": \"GetImages\",\n" +
                "\"Images\": " + DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames() + ",\n";
      for (int i = 0; i < DataBase.getDataBase().getLinkInfo(sLink).sizeImageNames(); i++) {
        sReturn +=  "\"Image" + i + "\": \"" + escapeJson(DataBase.getDataBase().getLinkInfo(sLink).getImageName(i)) + "\",\n";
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
