/*
 * Handles login by building a Login from each request and response inside service, so every HTTP
 * method reaches it. execute decides the outcome: true leads to Finish with an empty message,
 * false to Finish with the handler's error message. An exception goes to Finish only if the Login
 * was built, is logged, and is rethrown as a ServletException, so the container sees the failure.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.login.Login;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  
  static CLoger cloger = new CLoger();
       
  /**
   * @see HttpServlet#HttpServlet()
   */
  public LoginServlet() {
    super();
  }

  /**
   * @see HttpServlet#service(HttpServletRequest request, HttpServletResponse response)
   */
  public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    Login m_Login = null;
		 
    try {
      cloger.info("LoginServlet Starting ...");
      m_Login = new Login(req,res);
		 
      if (m_Login.execute()) {
        m_Login.Finish(true,"");
        cloger.info("LoginServlet Ending(Success) ...");
      } else {
        m_Login.Finish(false,m_Login.getErrorMessage());
        cloger.info("LoginServlet Ending(Fail) ...");
      }
    } catch (Exception error) {
      cloger.error("LoginServlet Ending(Fail) ...");
      if (m_Login != null) {
        m_Login.Finish(false,error.getMessage());
      }
      cloger.error(error);
      throw new ServletException(error);	    
    } finally {
      if (m_Login != null) m_Login = null;
    }
  }
}
