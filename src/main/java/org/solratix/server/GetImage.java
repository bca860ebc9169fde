package org.solratix.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.solratix.database.DataBase;

// Class "GetImage"
//
// Executed to send one picture: "GetImage?<file name>". Uploaded pictures come from the folder
// AddImage writes to, the client's own art from WEB-INF/images in the webapp.
public class GetImage extends HttpServlet {

  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The query string is the file name; a name is letters, digits and dots only.
    String sName = request.getQueryString();
    InputStream cIn = null;
    if (DataBase.checkString(sName, new char[] {'.'})) {
      File cUpload = new File("Solratix\\Images\\", sName);
      if (cUpload.isFile()) {
        cIn = new FileInputStream(cUpload);
      } else {
        cIn = getServletContext().getResourceAsStream("/WEB-INF/images/" + sName);
      }
    }
    if (cIn == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    // Preparing output.
    response.setContentType(getServletContext().getMimeType(sName.toLowerCase()));
    OutputStream out = response.getOutputStream();
    try {
      cIn.transferTo(out);
    } finally {
      cIn.close();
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
    return "Sends a picture";
  }
}
