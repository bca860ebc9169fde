/*
 * Returns the favorites of the user named on the first line of the request body as a flat
 * JSON-style object whose keys carry an index suffix. The caller is found by remote address
 * through DataBase.getUserByAddress, and that picks one of three views. A caller with no matching
 * user sees only the named user's public favorites. Another known user gets the list from
 * DataBase.getUserFavorites. The named user themself gets their whole sorted list with change
 * highlights. Any exception swaps the body for an Error object, and the finally block writes
 * whichever text results.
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
import org.solratix.database.Favorite;
import org.solratix.database.ListElementType;

import static org.solratix.server.Register.escapeJson;

// Class "GetFavorites"
//
// Executed to get the favorites of a user.

public class GetFavorites extends HttpServlet {
    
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
    // nosniff keeps browsers from guessing a content type other than the declared text/plain.
    response.setHeader("X-Content-Type-Options", "nosniff");
    PrintWriter out = response.getWriter();
    
    try {
      String sAddress = request.getRemoteAddr();
      // Only the first body line is read; it names the user whose favorites are wanted, not the
      // caller.
      String sUserName = request.getReader().readLine();

      // Getting the requested favorites.
      if ((DataBase.getDataBase().getUserByAddress(sAddress) == null) || (!DataBase.getDataBase().getUserByAddress(sAddress).getName().equals(sUserName))) {
        ArrayList<Favorite> cTempFavorites = new ArrayList<>();
        if (DataBase.getDataBase().getUserByAddress(sAddress) == null) {
          // Starts from the empty list and passes the PUBLIC type ID, so an unidentified caller is
          // given the named user's public favorites only.
          cTempFavorites = DataBase.getDataBase().getUser(sUserName).addFavorites(cTempFavorites, ListElementType.PUBLIC.getID());
          cTempFavorites = DataBase.getDataBase().getUser(sUserName).sortFavorites(true, cTempFavorites);
        } else if ((DataBase.getDataBase().getUserByAddress(sAddress) != null) && (DataBase.getDataBase().getUser(sUserName) != null)) {
          // When the named user is unknown this branch is skipped, the list stays empty and the
          // response reports Elements 0.
          cTempFavorites = DataBase.getDataBase().getUserFavorites(DataBase.getDataBase().getUserByAddress(sAddress), DataBase.getDataBase().getUser(sUserName));
          cTempFavorites = DataBase.getDataBase().getUser(sUserName).sortFavorites(true, cTempFavorites);
          // The named user's sort runs first and the caller's sort runs last, on the already
          // sorted list.
          cTempFavorites = DataBase.getDataBase().getUserByAddress(sAddress).sortFavorites(false, cTempFavorites);
        }
        // The Elements count tells the client how many indexed groups follow; two favorites give
        // keys FavoriteName0 and FavoriteName1 and so on.
        sReturn =   "{\n\"Type\": \"GetFavorites\",\n" + 
                  "\"Elements\": " + cTempFavorites.size() + ",\n";
        for (int i = 0; i < cTempFavorites.size(); i++) {
          // The rating is computed relative to the caller, which is null for an unidentified
          // caller, and the highlight in this branch is always 0.
          sReturn +=  "\"FavoriteName" + i + "\": \"" + escapeJson(cTempFavorites.get(i).getLink().getName()) + "\",\n" + 
                      "\"FavoriteAddress" + i + "\": \"" + escapeJson(cTempFavorites.get(i).getLink().getAddress()) + "\",\n" + 
                      "\"FavoriteRating" + i + "\": " + cTempFavorites.get(i).getLink().getTotalRating(DataBase.getDataBase().getUserByAddress(sAddress)) + ",\n" +
                      "\"FavoriteActive" + i + "\": " + cTempFavorites.get(i).getLink().isActive() + ",\n" +
                      "\"FavoriteType" + i + "\": " + cTempFavorites.get(i).getTypeID() + ",\n" + 
                      "\"FavoriteHighlight" + i + "\": " + 0 + ",\n";
        }
        sReturn += "}";    
      } else if (DataBase.getDataBase().getUserByAddress(sAddress).getName().equals(sUserName)) {
        ArrayList<Favorite> cTempFavorites = new ArrayList<>();
        // Called with no list, so it works on the owner's own stored favorites rather than a
        // filtered copy.
        cTempFavorites = DataBase.getDataBase().getUser(sUserName).sortFavorites(true);
        sReturn =   "{\n\"Type\": \"GetFavorites\",\n" + 
                    "\"Elements\": " + cTempFavorites.size() + ",\n";
        for (int i = 0; i < cTempFavorites.size(); i++) {
          int iHighlight = 0;
          if ((DataBase.getDataBase().getUser(sUserName) != null)) {
            // The highlight value comes from hasLinkInfoChanged and is sent as it is for each
            // favorite link.
            iHighlight = DataBase.getDataBase().getUser(sUserName).hasLinkInfoChanged(cTempFavorites.get(i).getLink());
          }
          sReturn +=  "\"FavoriteName" + i + "\": \"" + escapeJson(cTempFavorites.get(i).getLink().getName()) + "\",\n" + 
                      "\"FavoriteAddress" + i + "\": \"" + escapeJson(cTempFavorites.get(i).getLink().getAddress()) + "\",\n" + 
                      "\"FavoriteRating" + i + "\": " + cTempFavorites.get(i).getLink().getTotalRating(DataBase.getDataBase().getUserByAddress(sAddress)) + ",\n" + 
                      "\"FavoriteActive" + i + "\": " + cTempFavorites.get(i).getLink().isActive() + ",\n" + 
                      "\"FavoriteType" + i + "\": " + cTempFavorites.get(i).getTypeID() + ",\n" + 
                      "\"FavoriteHighlight" + i + "\": " + iHighlight + ",\n";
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
      // Runs after success and after an exception alike, so the client always gets exactly one
      // text line and the writer is closed.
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
    // GET and POST go through the same processing, and each one reads the user name from the
    // request body.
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
