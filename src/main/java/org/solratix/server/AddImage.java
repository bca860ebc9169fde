/*
 * Stores an uploaded picture for a link, parsing a multipart request with Commons FileUpload for a
 * user identified by remote address. Form fields and files arrive in one iteration, and the
 * "Address" field sets the link key that later file parts use, so it has to come before the file
 * in the request. When the user has no image name on record for the link, the file gets a new
 * random name and is registered on both the link and the user before both record sets are saved.
 * Otherwise the upload replaces the file under the recorded name. Parse errors answer 400 and
 * other failures answer 500.
 */
package org.solratix.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.solratix.database.DataBase;
import org.solratix.database.User;

public class AddImage extends HttpServlet
{
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // When no user matches the remote address, nothing is written to the response.
        String sUserAddress = request.getRemoteAddr();
        User cTempUser = DataBase.getDataBase().getUserByAddress(sUserAddress);

        if (cTempUser != null)
        {
            PrintWriter out = response.getWriter();

            response.setContentType("text/plain");
            // "tmp" resolves against the process working directory; if it is missing, the request
            // stops with a ServletException before any parsing.
            File cTempDir = new File("tmp");
            if (!cTempDir.isDirectory())
                throw new ServletException("tmp is not a directory");
            DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();

            // Parts up to 1 MB (1 * 1024 * 1024 = 1,048,576 bytes) are kept in memory; larger ones
            // are spooled into cTempDir until written.
            fileItemFactory.setSizeThreshold(1 * 1024 * 1024); //1 MB
            fileItemFactory.setRepository(cTempDir);
            ServletFileUpload uploadHandler = new ServletFileUpload(fileItemFactory);

            try
            {
                // The raw List holds FileItem objects in request order, hence the cast below.
                List items = uploadHandler.parseRequest(request);
                Iterator itr = items.iterator();
                // sLink starts empty, so a file part that comes before the Address field is looked
                // up with an empty key.
                String sLink = "";
                String sFileName = "";
                while (itr.hasNext())
                {
                    FileItem item = (FileItem) itr.next();
                    if (item.isFormField())
                    {
                        if (item.getFieldName().equals("Address"))
                            sLink = item.getString();
                    }
                    else
                    {
                        File cTempFile = null;
                        // Null means no image name is stored for this user and link, so a new file
                        // is made; otherwise the existing one is replaced.
                        if (cTempUser.getLinkInfoImageName(DataBase.getDataBase().getLinkInfo(sLink)) == null)
                        {
                            sFileName = item.getName();
                            // The ending is what follows the last dot, and only a picture's ending is taken.
                            String sEnding = sFileName.substring(sFileName.lastIndexOf('.') + 1).toUpperCase();
                            // For example, "photo.jpg" gives "JPG" and passes, while "notes.txt"
                            // gives "TXT" and throws, which is answered with 400; a name without a
                            // dot yields the whole name, upper-cased.
                            if (!Arrays.asList("PNG", "JPG", "JPEG", "GIF", "BMP").contains(sEnding))
                                throw new FileUploadException("Not a picture: " + sFileName);
                            // Random names are drawn until one does not yet exist in the images
                            // folder, so a new upload never lands on an existing file.
                            while (cTempFile == null)
                            {
                                sFileName = DataBase.randomString() + "." + sEnding;
                                cTempFile = new File("Solratix\\Images\\", sFileName);
                                if (cTempFile.exists())
                                    cTempFile = null;
                            }
                            // The file is written and recorded only if the link exists; both
                            // records get the name before either save runs.
                            if (DataBase.getDataBase().getLinkInfo(sLink) != null && cTempFile != null)
                            {
                                item.write(cTempFile);
                                DataBase.getDataBase().getLinkInfo(sLink).addImage(sFileName);
                                DataBase.getDataBase().getUserByAddress(sUserAddress).addImageName(sFileName);
                                DataBase.getDataBase().saveLinkInfos("..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-Attributes.dat", "..\\applications\\Solratix_0.6\\Solratix\\LinkInfos-References.dat");
                                DataBase.getDataBase().saveUsers("..\\applications\\Solratix_0.6\\Solratix\\Users-Attributes2.dat", "..\\applications\\Solratix_0.6\\Solratix\\Users-References.dat");
                            }
                        }
                        else
                        {
                            // A new File is never null, so this body runs once; it deletes the old
                            // image so the write below puts the upload under the same name.
                            while (cTempFile == null)
                            {
                                cTempFile = new File("Solratix\\Images\\", cTempUser.getLinkInfoImageName(DataBase.getDataBase().getLinkInfo(sLink)));
                                if (cTempFile.exists())
                                    cTempFile.delete();
                            }
                            // No save follows because the recorded name does not change.
                            if (DataBase.getDataBase().getLinkInfo(sLink) != null && cTempFile != null)
                                item.write(cTempFile);
                        }
                    }
                }
                // On success the reply is an empty text/plain body.
                out.close();
            }
            catch (FileUploadException ex)
            {
                // This catch covers malformed multipart bodies and also the non-picture rejection
                // thrown above.
                log("Error encountered while parsing the request", ex);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
            catch (Exception ex)
            {
                log("Error encountered while uploading file", ex);
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo()
    {
        return "Short description";
    }
}
