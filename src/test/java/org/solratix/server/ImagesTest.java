/*
 * Drives the picture servlets with Spring mock requests. AddImage receives a hand-built multipart
 * body, GetImages and GetLinkDetails report the stored name, and GetImage sends the bytes back
 * from the upload folder or from WEB-INF/images. Each servlet is initialised against a
 * MockServletContext rooted at src/main/webapp, found through the basedir property or two levels
 * up. getResourceAsStream and getMimeType therefore resolve there.
 */
package org.solratix.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Pictures: uploads through AddImage, listed by GetImages, sent by GetImage with the shipped art.
 */
public class ImagesTest extends ServletTestBase
{
  /**
   * Alice is known by this remote address: register() and upload() both send it, so the upload
   * belongs to her.
   */
  private static final String sALICE="127.0.0.2";

  private static <T extends HttpServlet> T started(T cServlet) throws Exception
  {
    String sWebapp=new File(System.getProperty("basedir","../.."),"src/main/webapp").getAbsolutePath();
    cServlet.init(new MockServletConfig(new MockServletContext("file:"+sWebapp,new FileSystemResourceLoader())));
    return(cServlet);
  }

  private static MockHttpServletResponse getImage(String sName) throws Exception
  {
    MockHttpServletRequest cRequest=new MockHttpServletRequest("GET","/GetImage");
    // A null name leaves the query string null, which GetImage answers with 404.
    cRequest.setQueryString(sName);
    MockHttpServletResponse cResponse=new MockHttpServletResponse();
    started(new GetImage()).service(cRequest,cResponse);
    return(cResponse);
  }

  private static int upload(String sLink,String sFile,String sContent) throws Exception
  {
    // The boundary XyZ must match the Content-Type header. The address field comes before the file
    // part, and ISO-8859-1 turns each character into one byte, so the upload holds exactly
    // sContent.
    String sBody="--XyZ\r\nContent-Disposition: form-data; name=\"Address\"\r\n\r\n"+sLink+"\r\n"
        +"--XyZ\r\nContent-Disposition: form-data; name=\"Upload\"; filename=\""+sFile+"\"\r\n"
        +"Content-Type: image/png\r\n\r\n"+sContent+"\r\n--XyZ--\r\n";
    MockHttpServletRequest cRequest=new MockHttpServletRequest("POST","/AddImage");
    cRequest.setRemoteAddr(sALICE);
    cRequest.setContentType("multipart/form-data; boundary=XyZ");
    cRequest.setContent(sBody.getBytes(StandardCharsets.ISO_8859_1));
    MockHttpServletResponse cResponse=new MockHttpServletResponse();
    started(new AddImage()).service(cRequest,cResponse);
    return(cResponse.getStatus());
  }

  @Test
  public void uploadIsListedAndSentAndASecondOneReplacesIt() throws Exception
  {
    new File("tmp").mkdirs();
    new File("Solratix\\Images\\").mkdirs();
    register(sALICE,"alice","English");
    createLink(sALICE,"GWT","http://gwt.org",0,"English","toolkit");
    // A .exe name and a name without an ending both get 400 and store nothing, so the count stays
    // 0.
    assertEquals(400,upload("http://gwt.org","setup.exe","not a picture"));
    assertEquals(400,upload("http://gwt.org","a","no ending"));
    assertHas(post(new GetImages(),sALICE,"http://gwt.org"),"Images: 0");
    assertEquals(200,upload("http://gwt.org","photo.jpeg","first picture"));
    String sReply=post(new GetImages(),sALICE,"http://gwt.org");
    assertHas(sReply,"Type: \"GetImages\"","Images: 1");
    // Pulls the stored name out of the Image0 field of the JSON reply.
    String sName=sReply.replaceAll("(?s).*\"Image0\": \"([^\"]*)\".*","$1");
    MockHttpServletResponse cImage=getImage(sName);
    // The stored name ends in upper-case .JPEG, and GetImage lowercases it before getMimeType,
    // giving image/jpeg.
    assertTrue(sName.endsWith(".JPEG"));
    assertEquals("image/jpeg",cImage.getContentType());
    assertEquals("first picture",cImage.getContentAsString());
    // A second upload for the same link keeps one image under the same name but replaces its
    // bytes, even though the new file is a .png.
    upload("http://gwt.org","other.png","second picture");
    assertHas(post(new GetImages(),sALICE,"http://gwt.org"),"Images: 1");
    assertEquals("second picture",getImage(sName).getContentAsString());
    assertHas(post(new GetLinkDetails(),sALICE,"http://gwt.org\ntrue"),"Images: 1","Image0: \""+sName+"\"");
  }

  @Test
  public void shippedArtIsSentAndUnknownNamesAreNotFound() throws Exception
  {
    MockHttpServletResponse cArt=getImage("TSRussianDownOver.PNG");
    assertEquals(200,cArt.getStatus());
    assertEquals("image/png",cArt.getContentType());
    assertArrayEquals(Files.readAllBytes(new File(System.getProperty("basedir","../.."),"src/main/webapp/WEB-INF/images/TSRussianDownOver.PNG").toPath()),cArt.getContentAsByteArray());
    assertEquals(404,getImage("Missing.PNG").getStatus());
    // "/" fails GetImage's name check, so this gets 404 before any file is opened.
    assertEquals(404,getImage("../../pom.xml").getStatus());
    assertEquals(404,getImage(null).getStatus());
  }
}
