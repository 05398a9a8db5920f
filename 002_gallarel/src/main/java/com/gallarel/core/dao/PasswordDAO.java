/*
 * Reads a user id and the current and new passwords from an HTTP request and checks them against
 * the MTX_USER table. It also changes the stored password and keeps per-user failure counts, lock
 * flags and sequence numbers, which are tested against a licensed user count. The request-taking
 * constructors call initialize, which fills both a plain (m_un*) and an encrypted form of each
 * request value. Every database method then works on m_unUID, so initialize or checkUserSEQ must
 * set it first. The caller supplies the Connection, which is never closed here; each method closes
 * only its own statements and result sets, and write sends text back either to a JspWriter or as a
 * compressed, length-prefixed stream.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Holds the request, response and parsed credential values in instance fields, so each instance is
 * tied to the request it was built with, and each database step reads those fields instead of
 * taking them as parameters.
 */
public class PasswordDAO {
  /**
   * Matrix Logger 정의
   */
  protected static CLoger cloger = new CLoger();

  /**
   * 일련번호 생성
   */
  protected Generator m_Generator = null;

  /**
   * Matrix Compressor
   *
   * @see write
   */
  protected Zip m_ZIP = null;

  /**
   * 형 변환
   *
   * @see write
   */
  protected Convert m_Convert = null;

  /**
   * Matrix Crypt
   *
   * @see initialize
   */
  protected Crypt m_Crypt = null;

  /**
   * 오류 메시지를 가져온다.
   */
  protected Message m_Message = null;

  /**
   * Request 객체를 정의한다.
   *
   * @see initialize
   */
  protected HttpServletRequest m_REQ = null;

  /**
   * Response 객체를 정의한다.
   *
   * @see initialize
   */
  protected HttpServletResponse m_RES = null;

  /**
   * Stream 객체를 정의한다.
   *
   * @see initialize
   */
  protected OutputStream m_OUT = null;

  /**
   * Target of write when m_Output is 1; only the JspWriter constructor sets it.
   */
  protected JspWriter m_JSP = null;

  /**
   * Last error text recorded by any method, the raw exception message when XMatrix.DEBUG is above
   * 2 and a catalog message otherwise; it is overwritten on each failure and never cleared on
   * success.
   */
  protected String ErrorMessage = null;

  /**
   * Copy of the iscrypt request parameter: 2 means uid, pwd and newpwd arrive encrypted, and any
   * other value means they arrive as plain text.
   */
  protected int m_IsEncrypt = 2;

  /**
   * Encrypted side of the request values; after initialize m_UID is always set, and each password
   * field is set only when the request sent it non-empty.
   */
  protected String m_UID = null;
  protected String m_CurrentPWD = null;
  protected String m_NewPWD = null;
  /**
   * Plain side of the same values; m_unUID is bound into every query, and checkUserSEQ may
   * reassign it to another user code.
   */
  protected String m_unUID = null;
  protected String m_unCurrentPWD = null;
  protected String m_unNewPWD = null;
  /**
   * Chosen by the constructor used; the no-argument constructor leaves it at 1 and sets no writer
   * or stream.
   */
  protected int m_Output = 1;   // 1 : JSP / 2: STREAM

  /**
   * 생성자
   */
  public PasswordDAO() {
    // The helpers are created here because both other constructors run this one first, and
    // initialize needs m_Crypt right away.
    m_Generator = new Generator();
    m_ZIP = new Zip();
    m_Convert = new Convert();
    m_Crypt = new Crypt();
    m_Message = new Message();
  }

  /**
   * 생성자
   *
   * @param out 출력 스트림
   * @param req 요청 객체
   * @param res 응답 객체
   * @throws java.lang.Exception
   */
  public PasswordDAO(JspWriter out, HttpServletRequest req, HttpServletResponse res) throws Exception {
    this();

    m_Output = 1;
    m_JSP = out;
    m_REQ = req;
    m_RES = res;
    // Runs last so that m_REQ and m_RES are already assigned when the parameters are read.
    initialize();
  }

  /**
   * 생성자
   *
   * @param req 요청 객체
   * @param res 응답 객체
   * @throws java.lang.Exception
   */
  public PasswordDAO(HttpServletRequest req, HttpServletResponse res)
      throws Exception {
    this();

    // Stream mode: initialize fetches the response OutputStream only in this mode, and write then
    // sends compressed bytes through it.
    m_Output = 2;
    m_REQ = req;
    m_RES = res;
    initialize();
  }

  /**
   * 필요한 데이터를 초기화 한다.
   *
   * @throws java.lang.Exception
   */
  public void initialize() throws Exception {
    try {
      // Only stream mode writes through m_OUT, so the JSP path never requests the raw output
      // stream.
      if (m_Output == 2) {
        m_OUT = m_RES.getOutputStream();
      }
      // The 2 passed here is the fallback value, so the request values are treated as encrypted
      // unless the client sends another iscrypt value.
      m_IsEncrypt = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("iscrypt")), 2);

      m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("uid")), "");
      m_CurrentPWD = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("pwd")), "");
      m_NewPWD = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("newpwd")), "");

      if (XMatrix.DEBUG > 2) {
        cloger.debug("UID : " + m_UID);
      }
      // 2 : 전달된 값이 암호화되어 있음
      if (m_IsEncrypt == 2) {
        m_unUID = m_Crypt.getDecrypt(m_UID);
        if (m_CurrentPWD != null && m_CurrentPWD.length() > 0) {
          m_unCurrentPWD = m_Crypt.getDecrypt(m_CurrentPWD);
        }

        if (m_NewPWD != null && m_NewPWD.length() > 0) {
          m_unNewPWD = m_Crypt.getDecrypt(m_NewPWD);
        }
      } else {
        // Plain input moves each received value into its m_un* field and replaces the original
        // with its encryption, so both forms exist afterwards whichever way the values came in.
        m_unUID = m_UID;
        m_UID = m_Crypt.getEncrypt(m_unUID);
        if (m_CurrentPWD != null && m_CurrentPWD.length() > 0) {
          m_unCurrentPWD = m_CurrentPWD;
          m_CurrentPWD = m_Crypt.getEncrypt(m_unCurrentPWD);
        }

        if (m_NewPWD != null && m_NewPWD.length() > 0) {
          m_unNewPWD = m_NewPWD;
          m_NewPWD = m_Crypt.getEncrypt(m_unNewPWD);
        }
      }
      if (XMatrix.DEBUG > 2) {
        cloger.debug("UID : " + m_unUID);
      }
    } catch (Exception error) {
      // A failure records a message, is logged and is rethrown, so the constructors that call this
      // method fail as well.
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO initialize " + " Error ");
      cloger.error(error);
      throw error;
    }
  }

  /**
   * Password를 체크한다. 비어 있는 Password는 통과시킨다.
   *
   * @param connection 커넥션
   * @return 결과 코드 (O, L, U, P)
   * @throws java.lang.Exception
   */
  protected String checkPassword(Connection connection) throws Exception {
    // Delegates with pwdChk false: an account with an empty stored password passes as O, and the
    // expiry rules are skipped.
    try {
      return checkPassword(connection, false);
    } catch (Exception error) {
      throw error;
    }
  }

  /**
   * Password를 체크한다.
   * L : 잠긴 사용자, U : 아이디 없음, P : 패스워드 틀림, O : 성공,
   * C : 패스워드 변경 필요, X : 패스워드 변경 기한 초과
   *
   * @param connection 커넥션
   * @param pwdChk     비어 있는 Password 및 변경 기한까지 체크할지 여부
   * @return 결과 코드
   * @throws java.sql.SQLException
   * @throws java.lang.Exception
   */
  protected String checkPassword(Connection connection, boolean pwdChk) throws SQLException, Exception {
    ResultSet result = null;
    PreparedStatement stmt = null;
    String query = null;
    String passwd = null;
    String pwdorg = null;
    String rtn = null;
    String lock = null;
    String pwdreg = null;
    try {
      cloger.debug("checkPassword: UID = " + m_unUID);

      // Reads the stored password, the lock flag and ATTRIBUTE4, which the expiry rules below
      // parse as an eight-digit yyyymmdd number.
      query =
          "SELECT USER_PWD" +
          ", LOCK_FLAG" +
          ", ATTRIBUTE4 " +
          "  FROM MTX_USER ";

      // The NOLOCK table hint is appended only when XMatrix.DBMS_NOLOCK is set; every query in
      // this class follows the same pattern.
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE USER_CODE = ? ";

      cloger.core("SQL = " + query);

      stmt = connection.prepareStatement(query);
      stmt.setString(1, m_unUID);
      result = stmt.executeQuery();
      // No row means the user code does not exist, and the result is U.
      if (result.next()) {
        pwdorg = result.getString("USER_PWD");
        lock = result.getString("LOCK_FLAG");
        pwdreg = result.getString("ATTRIBUTE4");
        // The lock is checked first, so a locked account returns L even when the password is
        // right.
        if ("Y".equals(lock)) {
          rtn = "L";
        } else if (!pwdChk && Util.isEmpty(pwdorg)) {
          rtn = "O";
        } else {
          // The input is encrypted with the method chosen by XMatrix.PWD_ENCRYPT and compared as a
          // string with the stored value: 2 uses getEncrypt, 5 uses encrypt512, and any other
          // setting rejects every password as P.
          if ("2".equals(XMatrix.PWD_ENCRYPT)) {
            passwd = m_Crypt.getEncrypt(m_unCurrentPWD);
            if (pwdorg.equals(passwd)) {
              rtn = "O";
            } else {
              rtn = "P";
            }
          } else if ("5".equals(XMatrix.PWD_ENCRYPT)) {
            passwd = m_Crypt.encrypt512(m_unCurrentPWD);
            if (pwdorg.equals(passwd)) {
              rtn = "O";
            } else {
              rtn = "P";
            }
          } else {
            rtn = "P";
          }

          // Expiry rules apply only after a match with pwdChk set, and only when SECURITY_LEVEL is
          // above 0 and ATTRIBUTE4 is not empty; a missing option defaults to 0, which turns the
          // rule off.
          if ("O".equals(rtn) && pwdChk) {
            String securityLv = Util.ifnull(XMatrix.getRepOption("SECURITY_LEVEL"), "0");
            int slv = Integer.parseInt(securityLv);
            int pwdChgLimit = Integer.parseInt(Util.ifnull(XMatrix.getRepOption("SECURITY_PWDLIMIT"), "0"));
            if (slv > 0 && !Util.isEmpty(pwdreg)) {
              // The exact stored value 20010101 forces C, a required change, whatever the day
              // limit is.
              if ("20010101".equals(pwdreg)) {
                rtn = "C";
              } else if (pwdChgLimit > 0) {
                int reg = Integer.parseInt(pwdreg);
                Calendar temp = Calendar.getInstance();
                StringBuffer sbDate = new StringBuffer();
                temp.add(Calendar.DATE, -pwdChgLimit);
                int nYear = temp.get(Calendar.YEAR);
                int nMonth = temp.get(Calendar.MONTH) + 1;
                int nDay = temp.get(Calendar.DAY_OF_MONTH);
                sbDate.append(nYear);
                // Zero padding keeps the width fixed: month 3 and day 5 are appended as 03 and 05,
                // so every cutoff has eight digits and a later day is always the larger number.
                if (nMonth < 10) {
                  sbDate.append("0");
                }
                sbDate.append(nMonth);
                if (nDay < 10) {
                  sbDate.append("0");
                }
                sbDate.append(nDay);
                int now = Integer.parseInt(sbDate.toString());
                // A stored date before the cutoff gives X; a date on or after the cutoff keeps O.
                if (now > reg) {
                  rtn = "X";
                }
              }
            }
          }
        }
      } else {
        rtn = "U";
      }

      if (result != null) {
        result.close();
      }
      if (stmt != null) {
        stmt.close();
      }
      return rtn;
    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO checkPassword" + " SQL Error : " + sqlerror.getMessage() +
                   "\n  Query : " + query);
      throw sqlerror;
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO checkPassword " + " Error : " + error.getMessage());
      throw error;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception ignore) {
      }

      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * 새 Password로 변경한다.
   *
   * @param connection 커넥션
   * @return 성공하면 O
   * @throws java.sql.SQLException
   * @throws java.lang.Exception
   */
  protected String executeUpdate(Connection connection) throws SQLException, Exception {
    PreparedStatement stmt = null;
    String query = null;
    int count = 0;
    try {
      cloger.debug("executeUpdate: UID = " + m_unUID);
      // Writes m_NewPWD, the encrypted form that initialize prepared, as the stored password, and
      // matches the row by the plain user code.
      query =
          "UPDATE" +
          "\tMTX_USER " +
          "  SET  USER_PWD  = ?  WHERE USER_CODE = ? ";

      cloger.core("SQL = " + query);

      stmt = connection.prepareStatement(query);
      stmt.setString(1, m_NewPWD);
      stmt.setString(2, m_unUID);
      count = stmt.executeUpdate();

      if (stmt != null) {
        stmt.close();
      }

      // Zero changed rows means no user matched. The exception thrown here is caught by the
      // generic handler below, which stores ERR02027 outside debug mode and rethrows it.
      if (count < 1) {
        cloger.debug(m_Message.getMessage("ERR02023"));
        throw new Exception(m_Message.getMessage("ERR02023"));
      }
    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO executeUpdate" + " SQL Error : " + sqlerror.getMessage() +
                   "\n  Query : " + query);
      throw sqlerror;
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO executeUpdate " + " Error : " + error.getMessage());
      throw error;
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
    // Reached only when at least one row changed; every failure leaves by an exception.
    return "O";
  }

  /**
   * 사용자 일련번호를 확인하고, Password 오류 회수와 일련번호를 갱신한다.
   *
   * @param connection 커넥션
   * @param value      Password 체크 결과 (P : 틀림, O : 성공)
   * @param check      오류 회수 및 일련번호 갱신 여부
   * @return 일련번호가 유효하면 true
   */
  protected boolean updateUserSEQ(Connection connection, String value, boolean check) {
    PreparedStatement stmt = null;
    ResultSet result = null;
    String query = null;
    String currentseq = null;
    String currentvalue = null;
    int maxrow = 0;
    int currentseqno = 0;
    boolean chk = false;
    try {
      cloger.debug("getSEQ: UID = " + m_unUID);

      // Below SECURITY_LEVEL 2, the user code matrixadm skips all sequence and failure-count
      // handling; the level is reused below.
      String securityLv = Util.ifnull(XMatrix.getRepOption("SECURITY_LEVEL"), "0");
      int slv = Integer.parseInt(securityLv);
      if (m_unUID.equals("matrixadm") && slv < 2) {
        return true;
      }

      // Only unlocked rows are read, so for a locked or unknown user fCnt stays 0 and chk stays
      // false unless a branch below sets it.
      query =
          "SELECT" +
          "\ta10.ATTRIBUTE5 " +
          "\t  , a10.USER_SEQ AS USERSEQ " +
          "     , a10.PWD_FAILCNT " +
          " FROM MTX_USER a10 ";

      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE USER_CODE = ? " +
          "   AND LOCK_FLAG = 'N' ";

      cloger.core("SQL = " + query);

      stmt = connection.prepareStatement(query);
      stmt.setString(1, m_unUID);
      result = stmt.executeQuery();
      int fCnt = 0;
      int lCnt = 0;
      boolean updateSeq = false;

      if (result.next()) {
        if (result.getObject("USERSEQ") == null) {
          currentseqno = 0;
        } else {
          currentseqno = result.getInt("USERSEQ");
        }
        currentseq = result.getString("ATTRIBUTE5");
        cloger.debug("SEQ = " + currentseqno + ", SEQ Value = " + currentseq);
        // A stored sequence is valid when ATTRIBUTE5 decrypts to the decimal text of USER_SEQ. For
        // example, USER_SEQ 7 with ATTRIBUTE5 decrypting to 7 gives chk true, while decrypting to
        // 8 leaves it false.
        if (currentseqno > 0 && currentseq != null && currentseq.length() > 0) {
          currentvalue = m_Crypt.getDecrypt(currentseq);
          cloger.debug("SEQ = " + currentseqno + ", SEQ Value = " + currentvalue);
          if (currentvalue.equals(String.valueOf(currentseqno))) {
            chk = true;
          }
        } else {
          // A missing sequence (USER_SEQ null or 0, or ATTRIBUTE5 empty) counts as valid and marks
          // the row for assignment below.
          updateSeq = true;
          chk = true;
        }

        if (result.getObject("PWD_FAILCNT") != null) {
          fCnt = result.getInt("PWD_FAILCNT");
        }
      }
      result.close();
      stmt.close();
      // With check false the method only reports the validity read above and writes nothing.
      if (check) {
        String pwdFailLock = XMatrix.getRepOption("PWD_LOCKCNT");

        if (!Util.isEmpty(pwdFailLock)) {
          lCnt = Integer.parseInt(pwdFailLock);
        }
        // A wrong password with a positive PWD_LOCKCNT records one more failure, and setPwdFailCnt
        // may lock the user; chk is then true whatever the sequence check found.
        if ("P".equals(value) && lCnt > 0) {
          if (!m_unUID.equals("matrixadm") || slv >= 2) {
            setPwdFailCnt(connection, fCnt);
          }
          chk = true;
        } else if ("O".equals(value) && fCnt > 0) {
          // -1 을 넘겨 오류 회수를 0 으로 되돌린다.
          fCnt = -1;
          // setPwdFailCnt adds 1 to -1 and stores 0 with LOCK_FLAG N, because 0 never reaches a
          // positive limit.
          setPwdFailCnt(connection, fCnt);
          chk = true;
          // A sequence is assigned only on this path. An existing positive USER_SEQ is signed
          // again; otherwise the number after the largest among unlocked users is taken (a maximum
          // of 12 gives 13) and stored with its encrypted text.
          if (updateSeq) {
            if (currentseqno > 0) {
              maxrow = currentseqno;
            } else {
              maxrow = getSEQ(connection) + 1;
            }
            currentvalue = m_Crypt.getEncrypt(String.valueOf(maxrow));
            setSEQ(connection, maxrow, currentvalue);
          }
        }
      }

      // Errors below are logged and turned into false rather than thrown, so callers see a failed
      // check instead of an exception.
      return chk;
    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO updateUserSEQ" + " SQL Error : " + sqlerror.getMessage() +
                   "\n  Query : " + query);
      cloger.error(sqlerror);
      return false;
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO updateUserSEQ " + " Error : " + error.getMessage());
      cloger.error(error);
      return false;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception ignore) {
      }

      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * 사용자 일련번호가 허용된 사용자 수 안에 있는지 체크한다.
   *
   * @param connection 커넥션
   * @param userid     사용자 아이디
   * @return 사용 가능하면 true
   * @throws java.lang.Exception
   */
  protected boolean checkUserSEQ(Connection connection, String userid) throws Exception {
    PreparedStatement stmt = null;
    ResultSet result = null;
    String query = null;
    String currentseq = null;
    String currentvalue = null;
    int currentseqno = 0;
    try {
      cloger.debug("checkUserSEQ: UID = " + userid);

      // Empty ids and matrixadm pass before any query runs.
      if (Util.isEmpty(userid)) {
        return true;
      }

      if (userid.equals("matrixadm")) {
        return true;
      }

      // No limit applies without a successful license, when WEB_UNLIMIT is set, or when the viewer
      // count is 0.
      if (!XMatrix.getLicenseSuccess() || XMatrix.WEB_UNLIMIT || XMatrix.WEB_VIEWERCOUNT == 0) {
        cloger.debug("checkUserSEQ: 개발용서버 또는 사용자 제한은 UnLimit 입니다.");
        return true;
      }

      query =
          "SELECT" +
          "\tCOUNT(1) " +
          " FROM MTX_USER ";

      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE USER_CODE = ? ";

      stmt = connection.prepareStatement(query);
      stmt.setString(1, userid);
      result = stmt.executeQuery();
      // An unknown user code returns true here, so the caller decides how to handle it.
      if (result.next()) {
        if (result.getInt(1) == 0) {
          return true;
        }
      }

      result.close();
      result = null;
      stmt.close();
      stmt = null;

      query =
          "SELECT" +
          "\tCOUNT(1) " +
          " FROM MTX_USER ";

      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE USER_CODE = ? AND LOCK_FLAG='Y' ";

      stmt = connection.prepareStatement(query);
      stmt.setString(1, userid);
      result = stmt.executeQuery();
      if (result.next()) {
        // A locked user fails with ERR02042, which the handler below wraps in a new Exception
        // carrying the same message.
        if (result.getInt(1) == 1) {
          throw new Exception(m_Message.getMessage("ERR02042"));
        }
      }

      result.close();
      result = null;
      stmt.close();
      stmt = null;

      query =
          "SELECT" +
          "\ta10.ATTRIBUTE5 " +
          "\t  , a10.USER_SEQ  AS USERSEQ " +
          "  FROM MTX_USER a10 ";

      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE USER_CODE = ? ";

      cloger.core("SQL = " + query);

      currentseqno = 0;
      currentseq = null;

      stmt = connection.prepareStatement(query);
      stmt.setString(1, userid);
      result = stmt.executeQuery();
      boolean updateSeq = false;
      boolean flag = false;
      if (result.next()) {
        if (result.getObject("USERSEQ") == null) {
          currentseqno = 0;
        } else {
          currentseqno = result.getInt("USERSEQ");
        }
        currentseq = result.getString("ATTRIBUTE5");
        if (currentseq != null && currentseqno != 0) {
          currentvalue = m_Crypt.getDecrypt(currentseq);
          cloger.debug("WEB_VIEWERCOUNT = " + XMatrix.WEB_VIEWERCOUNT + ", SEQ = " + currentseqno + ", SEQ Value = " + currentvalue);
          // When the stored pair matches, the user passes only if its number is within
          // WEB_VIEWERCOUNT. With a count of 10, sequence 10 passes and 11 fails with ERR02022.
          if (currentvalue.equals(String.valueOf(currentseqno))) {
            if (XMatrix.WEB_VIEWERCOUNT >= currentseqno) {
              cloger.debug("User SEQ Check Success : User ID = " + userid);
              return true;
            } else {
              cloger.debug("User SEQ Check Fail : User ID = " + userid);
              throw new Exception(m_Message.getMessage("ERR02022"));
            }
          } else {
            // A mismatched or missing pair switches this instance to the given user, because
            // updateUserSEQ and its helpers read m_unUID rather than a parameter.
            m_unUID = userid;
            m_UID = m_Crypt.getEncrypt(userid);
            updateSeq = true;
            flag = false;
          }
        } else {
          m_unUID = userid;
          m_UID = m_Crypt.getEncrypt(userid);
          updateSeq = true;
          flag = false;
        }
      }
      result.close();
      stmt.close();
      // updateSeq is false only when this third query returned no row, and that case is reported
      // as ERR02043.
      if (!updateSeq) {
        cloger.debug("User SEQ Check Fail : User ID = " + userid);
        throw new Exception(m_Message.getMessage("ERR02043"));
      }
      // flag is false on every path here, so updateUserSEQ only reads the row again and returns
      // its validity without writing; a locked row gives false.
      return updateUserSEQ(connection, null, flag);
    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO checkUserSEQ" + " SQL Error " +
                   " \n  Query : " + query);
      cloger.error(sqlerror);
      throw new Exception(sqlerror.getMessage());
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO checkUserSEQ" + " Error ");
      cloger.error(error);
      throw new Exception(error.getMessage());
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception ignore) {
      }

      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * 잠기지 않은 사용자 중 가장 큰 일련번호를 가져온다.
   *
   * @param connection 커넥션
   * @return 가장 큰 일련번호
   * @throws java.lang.Exception
   */
  protected int getSEQ(Connection connection) throws Exception {
    Statement stmt = null;
    ResultSet result = null;
    String query = null;
    int maxrow = 0;
    try {
      cloger.debug("getSEQ: UID = " + m_unUID);
      // Finds the largest USER_SEQ among unlocked users. When there are none, MAX yields SQL NULL,
      // getInt returns 0, and the next number becomes 1.
      query =
          "SELECT" +
          "\tmax(USER_SEQ) USERSEQ " +
          "  FROM MTX_USER ";

      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE LOCK_FLAG = 'N' ";

      cloger.core("SQL = " + query);

      maxrow = 0;
      stmt = connection.createStatement();
      result = stmt.executeQuery(query);
      if (result.next()) {
        maxrow = result.getInt("USERSEQ");
      }

      result.close();
      stmt.close();

      cloger.debug("MAXROW = " + maxrow);

      return maxrow;
    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO getSEQ" + " SQL Error " +
                   " \n  Query : " + query);
      cloger.error(sqlerror);
      throw new Exception(sqlerror.getMessage());
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO getSEQ" + " Error ");
      cloger.error(error);
      return 0;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception ignore) {
      }

      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * 사용자 일련번호와 암호화된 일련번호를 저장한다.
   *
   * @param connection 커넥션
   * @param row        일련번호
   * @param encryptrow 암호화된 일련번호
   * @throws java.lang.Exception
   */
  protected void setSEQ(Connection connection, int row, String encryptrow) throws Exception {
    PreparedStatement stmt = null;
    String query = null;
    try {
      cloger.debug("getSEQ: UID = " + m_unUID + ", Row = " + row + ", Encrypt Row = " + encryptrow);
      // Stores the number and its encrypted text together, on the row of m_unUID, so the validity
      // tests in updateUserSEQ and checkUserSEQ match on the next read.
      query =
          "UPDATE" +
          "\tMTX_USER" +
          " SET USER_SEQ = ?, ATTRIBUTE5 = ? " +
          " WHERE" +
          "\tUSER_CODE = ? ";
      cloger.core("UID = " + m_unUID + ", SQL = " + query);

      stmt = connection.prepareStatement(query);
      stmt.setInt(1, row);
      stmt.setString(2, encryptrow);
      stmt.setString(3, m_unUID);
      stmt.executeUpdate();
      stmt.close();

    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO setSEQ" + " SQL Error " +
                   " \n  Query : " + query);
      cloger.error(sqlerror);
      throw new Exception(sqlerror.getMessage());
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO setSEQ" + " Error ");
      cloger.error(error);
      throw new Exception(error.getMessage());
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Password 오류 회수를 저장하고, 제한 회수에 이르면 사용자를 잠근다.
   *
   * @param connection 커넥션
   * @param cnt        현재 오류 회수
   * @throws java.lang.Exception
   */
  protected void setPwdFailCnt(Connection connection, int cnt) throws Exception {
    PreparedStatement stmt = null;
    String query = null;
    try {
      // fCnt is the new count. For example, cnt 2 with PWD_LOCKCNT 3 writes 3 with LOCK_FLAG Y,
      // and cnt 1 writes 2 with N.
      int fCnt = cnt + 1;
      String lFlag = "N";
      cloger.debug("getSEQ: UID = " + m_unUID + ", Pwd Fail count = " + cnt);
      query =
          "UPDATE" +
          "\tMTX_USER" +
          " SET PWD_FAILCNT = ?, LOCK_FLAG = ? " +
          " WHERE" +
          "\tUSER_CODE = ? ";

      int lcnt = 0;
      String pwdFailLock = XMatrix.getRepOption("PWD_LOCKCNT");
      if (!Util.isEmpty(pwdFailLock)) {
        lcnt = Integer.parseInt(pwdFailLock);
      }
      // A missing or zero PWD_LOCKCNT never locks, and every call writes LOCK_FLAG, so a call that
      // stays under the limit also sets N.
      if (fCnt >= lcnt && lcnt > 0) {
        lFlag = "Y";
      }

      cloger.core("UID = " + m_unUID + ", SQL = " + query);

      stmt = connection.prepareStatement(query);
      stmt.setInt(1, cnt + 1);
      stmt.setString(2, lFlag);
      stmt.setString(3, m_unUID);
      stmt.executeUpdate();
      stmt.close();

    } catch (SQLException sqlerror) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO setSEQ" + " SQL Error " +
                   " \n  Query : " + query);
      cloger.error(sqlerror);
      throw new Exception(sqlerror.getMessage());
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO setSEQ" + " Error ");
      cloger.error(error);
      throw new Exception(error.getMessage());
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Method 부분에서 결과를 만들어 준다.
   *
   * @param value XML 결과
   */
  protected boolean write(String value) {
    byte[] data = null;
    byte[] head = null;

    try {
      // A null or empty value writes nothing and still counts as success.
      if (value == null || value.length() <= 0) {
        return true;
      }
      cloger.debug("Value = " + value);

      // JSP mode prints the text as is. Stream mode compresses it, writes a header made from the
      // compressed length, then the compressed bytes, and flushes, so the reader learns the
      // payload size first.
      switch (m_Output) {
        case 1:
          m_JSP.print(value);
          cloger.debug("Source Data Length = " + value.length());
          break;
        case 2:
          data = m_ZIP.getZip(value);
          head = m_Convert.getByte(data.length);
          m_OUT.write(head);
          m_OUT.write(data);
          m_OUT.flush();
          cloger.debug("Source Data Length = " + value.length() + ", Crypt Data Length = " + data.length);
          break;
      }
    } catch (Exception error) {
      // Output errors record a message and return false instead of throwing.
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO write" + " Error ");
      cloger.error(error);
      return false;
    } finally {
      if (data != null) {
        data = null;
      }
      if (head != null) {
        head = null;
      }
    }
    return true;
  }

  /**
   * 사용자가 속한 관리 그룹('1', '2') 중 가장 작은 그룹 코드를 가져온다.
   *
   * @param connection 커넥션
   * @return 그룹 코드, 없으면 0, 오류 시 null
   */
  protected String getUserRole(Connection connection, String uid) {
    PreparedStatement stmt = null;
    ResultSet result = null;
    String query = null;
    String rtn = null;
    try {

      // MIN over group codes limited to '1' and '2' returns 1 if the user is linked to both, 2 if
      // linked only to that group, and NULL otherwise, which becomes 0 below.
      query =
          "SELECT MIN(G.GROUP_CODE) USER_ROLE_NO " +
          "    FROM MTX_GROUP_LINK G ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " INNER JOIN MTX_USER U ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " ON G.USER_CODE = U.USER_CODE " +
          "  WHERE G.USER_CODE = ? " +
          "    AND G.GROUP_CODE IN ('1', '2') ";

      cloger.core("SQL = " + query);
      stmt = connection.prepareStatement(query);
      // Binds m_unUID, the user set by initialize or by checkUserSEQ.
      stmt.setString(1, m_unUID);
      result = stmt.executeQuery();

      if (result.next()) {
        rtn = result.getString(1);
      }

      result.close();
      stmt.close();
      if (Util.isEmpty(rtn)) {
        rtn = "0";
      }
      return rtn;
    } catch (SQLException sqlerror) {
      // Errors return null, which a caller can tell apart from the 0 used for no matching group.
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("PasswordDAO getUserRole" + " SQL Error : " + sqlerror.getMessage() +
                   "\n  Query : " + query);
      cloger.error(sqlerror);
      return null;
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("PasswordDAO getUserRole " + " Error : " + error.getMessage());
      cloger.error(error);
      return null;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception ignore) {
      }

      try {
        if (stmt != null) {
          stmt.close();
        }
        stmt = null;
      } catch (Exception ignore) {
      }
    }
  }

}
