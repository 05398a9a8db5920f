package com.gallarel.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: XMatrix패키지</p>
 * <p>Description: 접속된 사용자객체(Session)   </p>
 */

public class CurrentUser {

  /**
   * 생성자
   * @param req HttpServletRequest 객체
   * @param res HttpServletResponse 객체
   * @throws Exception
   */
  public CurrentUser(HttpServletRequest req, HttpServletResponse res) throws Exception {
  }
}
