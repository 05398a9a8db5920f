package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMUploadDAO;

import java.sql.Connection;
import java.util.Vector;

/**
 * Each public method here opens a default connection, delegates to the overload that takes a
 * Connection, and closes that connection in finally. A failure sets ErrorMessage and sets
 * ErrorCode to -1, then rethrows a plain Exception that carries only the message text.
 */
public class CMUpload extends CMUploadDAO {

    /**
     * <pre>
     * public String chkUploadFile (String filename)
     * </pre>
     *
     * 설명 : 동일한 파일명이 시스템에 등록여부를 체크한다.
     *
     * @제 목 : Upload 파일 체크
     * @param filename
     *            : 파일명
     * @return : OK(동일한 파일명이 없으면)
     * @throws Exception
     */
    public String chkUploadFile(String filename) throws Exception {

        Connection conn = null;

        try {

            conn = m_Generator.getConnectionDefault();

            // The connection is closed in finally even after this returns, so the delegate must
            // not hand back anything that still reads from it.
            return this.chkUploadFile(filename, conn);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload File Check Error! \n " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            // Close failures are swallowed so they cannot replace the returned value or the
            // exception already being thrown.
            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod chkUploadFile()

    /**
     * <pre>
     * public int setUploadList (String filename, String userid)
     * </pre>
     *
     * 설명 : Upload 파일 정보를 등록한다.
     *
     * @제 목 : Upload 파일 정보 등록
     * @param String
     *            filename : 파일명
     * @param String
     *            userid : 사용자 id
     * @return 파일 정보 sno
     * @throws Exception
     */
    public int setUploadList(String filename, String userid) throws Exception {

        Connection conn = null;

        try {

            /* 동일한 파일명이 등록되어 있는지 여부를 체크한다. */
            if (!"OK".equals(this.chkExistFile(filename)))
                throw new Exception("Upload중 오류가 발생했습니다");

            // The duplicate-name check above runs before a connection is taken, so a rejected name
            // holds no connection. Its exception is rewrapped by the catch below with the
            // registration error prefix.
            conn = m_Generator.getConnectionDefault();

            return this.setUploadList(filename, userid, conn);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Regist Error! \n " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod setUploadList()

    /**
     * <pre>
     * public Vector getUploadList (String userid)
     * </pre>
     *
     * 설명 : Upload 등록된 파일 List를 조회한다.
     *
     * @제 목 : Upload 파일 list 조회
     * @param String
     *            userid : 사용자 id
     * @return 파일 정보 list
     * @throws Exception
     */
    public Vector<String> getUploadList(String userid) throws Exception {

        // Default page environment: both fields are -1, in the pipe-separated form the
        // two-argument overload takes. No connection is opened here; that overload opens and
        // closes its own.
        String pgenv = "-1" + "|" + "-1";

        try {

            return this.getUploadList(userid, pgenv);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Search Error! \n " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

    } // endmethod getUploadList()

    /**
     * <pre>
     * public Vector getUploadList (String userid, String pgenv)
     * </pre>
     *
     * 설명 : Upload 등록된 파일 List를 조회한다.
     *
     * @제 목 : Upload 파일 list 조회
     * @param String
     *            userid : 사용자 id
     * @param String
     *            pgenv : page 환경 파라미터
     * @return 파일 정보 list
     * @throws Exception
     */
    public Vector<String> getUploadList(String userid, String pgenv) throws Exception {

        Connection conn = null;

        try {

            conn = m_Generator.getConnectionDefault();

            return this.getUploadList(userid, pgenv, conn);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Search Error! \n " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod getUploadList()

    /**
     * <pre>
     * public int getUploadCnt (String userid)
     * </pre>
     *
     * 설명 : Upload 등록된 파일 수를 조회한다.
     *
     * @제 목 : Upload 파일 수 조회 조회
     * @param String
     *            userid : 사용자 id
     * @return 파일 정보 개수
     * @throws Exception
     */
    public int getUploadCnt(String userid) throws Exception {

        Connection conn = null;

        try {

            conn = m_Generator.getConnectionDefault();

            return this.getUploadCnt(userid, conn);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Count Error! " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod getUploadCnt()

    /**
     * <pre>
     * public String importUploadReport (String seq, String mode, String userid)
     * </pre>
     *
     * 설명 : Upload 파일을 Import한다. 다중 파일이면 개별 파일로 추출하여 등록한 후 Import한다.
     *
     * @제 목 : Upload 파일 Import
     * @param String
     *            seq : 파일번호
     * @param String
     *            mode : Import 모드
     * @param String
     *            userid : 사용자 id
     * @return Import 결과
     * @throws Exception
     */
    public String importUploadReport(String seq, String mode, String userid) throws Exception {

        Connection conn = null;
        boolean mfileyn = false;
        String resultstr = null;

        String files = null;
        String nxtseq = null;
        String[] fileseq = null;

        int seqnxt = 0;

        try {

            conn = m_Generator.getConnectionDefault();

            // A multi-file upload is split into single entries. Each entry is registered for the
            // same user with a "|UI" suffix, the entries are imported together, and then they are
            // removed.
            mfileyn = this.checkMultiFileYN(seq, conn);

            if (mfileyn) {

                files = this.extractMultiFile(seq, mode, userid, conn);
                // split takes a regex, so the pipe must be escaped; an unescaped "|" would split
                // between every character.
                fileseq = files.split("\\|");

                nxtseq = "";

                for (int kk = 0; fileseq.length > kk; kk++) {

                    seqnxt = this.setUploadList(fileseq[kk], userid + "|" + "UI", conn);
                    // Sequence numbers are joined with a trailing pipe, e.g. files "a|b"
                    // registered as 12 and 13 give "12|13|".
                    nxtseq += seqnxt + "|";

                } // end for

                resultstr = this.importUploadReport(nxtseq, mode, userid, conn);

                // This runs only after the import returns. If the import throws, the extracted
                // entries stay registered and the original entry's status is not changed. The
                // delete opens its own connection instead of using conn.
                this.deleteUploadReport(nxtseq, userid);
                this.uploadReportStatusChg(seq, mode, userid, conn);

            } else {

                // A single file is imported directly under its own sequence number.
                resultstr = this.importUploadReport(seq, mode, userid, conn);

            } // endif

            return resultstr;

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Import Error! \n" + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod importUploadReport()

    /**
     * <pre>
     * public String deleteUploadReport (String seq, String userid)
     * </pre>
     *
     * 설명 : Upload File를 삭제한다.
     *
     * @제 목 : Upload 파일 삭제
     * @param String
     *            seq : 파일번호
     * @param String
     *            userid : 사용자 id
     * @return : 삭제 처리 결과
     * @throws Exception
     */
    public String deleteUploadReport(String seq, String userid) throws Exception {

        Connection conn = null;

        try {

            conn = m_Generator.getConnectionDefault();

            return this.deleteUploadReport(seq, userid, conn);

        } // endtry

        catch (Exception e) {

            ErrorMessage = "Upload List Delte Error! \n " + e.getMessage();
            ErrorCode = -1;
            throw new Exception(ErrorMessage);

        } // endcatch

        finally {

            try {

                if (conn != null)
                    conn.close();
                conn = null;

            } catch (Exception e) {}

        } // endfinally

    } // endmethod deleteUploadReport()

} // end class CMUpload
