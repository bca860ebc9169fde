package org.solratix.server;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;

import org.junit.Before;
import org.solratix.database.DataBase;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Posts request bodies to the servlets as the client does, each test on an empty store in the
 * surefire working directory (target/test-run).
 */
public abstract class ServletTestBase
{
  @Before
  public void emptyStore() throws Exception
  {
    File[] acFiles=new File(".").listFiles();
    for(int i=0;i<acFiles.length;i++)
    {
      if(acFiles[i].getName().endsWith(".dat"))
      {
        acFiles[i].delete();
      }
    }
    restart();
  }

  /**
   * Drops the store, so the next getDataBase() loads the saved files, as a new server would.
   */
  protected static void restart() throws Exception
  {
    Field cField=DataBase.class.getDeclaredField("cDataBase");
    cField.setAccessible(true);
    cField.set(null,null);
  }

  protected static MockHttpServletResponse send(HttpServlet cServlet,String sAddress,String sBody) throws Exception
  {
    MockHttpServletRequest cRequest=new MockHttpServletRequest("POST","/");
    cRequest.setRemoteAddr(sAddress);
    cRequest.setContent(sBody.getBytes(StandardCharsets.UTF_8));
    cRequest.setCharacterEncoding("UTF-8");
    MockHttpServletResponse cResponse=new MockHttpServletResponse();
    cServlet.service(cRequest,cResponse);
    return(cResponse);
  }

  protected static String post(HttpServlet cServlet,String sAddress,String sBody) throws Exception
  {
    return(send(cServlet,sAddress,sBody).getContentAsString(StandardCharsets.UTF_8));
  }

  /**
   * Fails unless the reply holds each "Key": value pair, written as "Key: value" (quotes added).
   */
  protected static void assertHas(String sReply,String... asPairs)
  {
    for(int i=0;i<asPairs.length;i++)
    {
      String sKey=asPairs[i].substring(0,asPairs[i].indexOf(": "));
      String sPair="\""+sKey+"\": "+asPairs[i].substring(sKey.length()+2);
      org.junit.Assert.assertTrue("expected "+sPair+" in:\n"+sReply,sReply.contains(sPair));
    }
  }

  protected static void register(String sAddress,String sName,String... asLanguages) throws Exception
  {
    post(new Register(),sAddress,"Registration\n"+sName+"\n"+sName+"@example.org\nsecret\n"+asLanguages.length+"\n"+String.join("\n",asLanguages));
  }

  protected static void createLink(String sAddress,String sName,String sLink,int iCategory,String sLanguage,String sDescription) throws Exception
  {
    post(new CreateLinkInfo(),sAddress,"Creation:\n"+sName+"\n"+iCategory+"\n"+sLink+"\n1\n1\n"+sLanguage+"\n"+sDescription+"\n"+sLanguage);
  }
}
