/*
 * Parses one DataTable element of a transfer XML packet into public fields that callers read
 * directly. The constructor copies the table attributes and builds the DataColumn array from the
 * Columns child. It then fills Rows, TextContent or the index and state column numbers, according
 * to the TextType of the Rows element. Each DataRow built here receives the same Columns array
 * that getColumn searches, and close drops both arrays once the caller is done with them.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import org.w3c.dom.Element;

/**
 * 그리드 테이블 XML을 처리하기 위한 DataTable Class
 */
public class DataTable {

    /**
     * Creates a new instance of DataTable
     */
    public DataTable() {
    }

    /**
     * <pre>
     * TRANSXML이 전송되는 쿼리수행용 DataTable생성자 메소드
     * </pre>
     *
     * @param Element element xml중 테이블정보(요소)
     * @throws Exception
     */
    public DataTable(Element element) throws Exception {
        try {
            // Attribute 정보 가져오기
            Name = ((Element) element).getAttribute("TargetTable");
            // Name, set just above, also takes the TargetTable attribute, so Name and TargetTable
            // always hold the same value; a missing attribute gives an empty string, per DOM
            // getAttribute.
            Caption = ((Element) element).getAttribute("Caption");
            TargetTable = ((Element) element).getAttribute("TargetTable");
            TConnection = ((Element) element).getAttribute("ConnectionCode");
            Flag = ((Element) element).getAttribute("Flag");
            FileName = ((Element) element).getAttribute("FileName");

            cloger.debug("Name : " + Name + ",Caption : " + Caption + ", TargetTable : " + TargetTable + ", Flag : " + Flag + ", FileName : " + FileName);
            for (int i = 0; i < element.getChildNodes().getLength(); i++) {
                // Node type 1 is ELEMENT_NODE, so text and comment nodes between elements are
                // skipped.
                if (element.getChildNodes().item(i).getNodeType() == 1) {
                    Element ele = (Element) element.getChildNodes().item(i);
//            column 정보
                    if (ele.getNodeName().equals("Columns")) {
                        // The array is sized by counting children named Column, but the second
                        // loop fills it from every element child.
                        int tcnt = 0;
                        for (int z = 0; z < ele.getChildNodes().getLength(); z++) {
                            if (ele.getChildNodes().item(z).getNodeName().equals("Column")) {
                                tcnt++;
                            }
                        }
                        Columns = new DataColumn[tcnt];
                        int cnt = 0;
                        for (int j = 0; j < ele.getChildNodes().getLength(); j++) {
                            if (ele.getChildNodes().item(j).getNodeType() == 1) {
                                Element colEle = (Element) ele.getChildNodes().item(j);
                                Columns[cnt] = new DataColumn(colEle);
                                cnt++;
                            }
                        }
                    }
//            data 정보
                    if (ele.getNodeName().equals("Rows")) {
                        // TextType chooses the row source. CDATA splits inline text, FILE only
                        // reads the index, state and File attributes and leaves Rows null, QUERY
                        // and PROCEDURE keep the SQL text in TextContent, and any other value
                        // reads Row child elements.
                        TextType = ele.getAttribute("TextType");
                        if ("CDATA".equals(TextType)) {
                            cloger.debug("textType  CDATA");
                            String RowIndexCol = ((Element) ele).getAttribute("RowIndexCol");
                            String RowStateCol = ((Element) ele).getAttribute("RowStateCol");
                            // An absent or empty attribute becomes column 0; a non-numeric value
                            // makes parseInt throw, and the constructor then fails with "DataTable
                            // generation error."
                            if (Util.isEmpty(RowIndexCol)) {
                                RowIndexCol = "0";
                            }
                            if (Util.isEmpty(RowStateCol)) {
                                RowStateCol = "0";
                            }

                            IndexColumn = Integer.parseInt(RowIndexCol);
                            StateColumn = Integer.parseInt(RowStateCol);

                            String data = Util.deleteCRLF(ele.getTextContent());
                            // Rows are separated by '^'. String.split drops trailing empty
                            // strings, so "r1^r2^" yields two rows, while an empty body yields one
                            // row built from a single space.
                            String[] sdatas = data.split("\\^");
                            Rows = new DataRow[sdatas.length];
                            for (int j = 0; j < sdatas.length; j++) {
                                // Columns is passed as it stands at this point, so the Columns
                                // element must come before Rows in the XML, or each DataRow
                                // receives null.
                                Rows[j] = new DataRow(sdatas[j] + " ", Columns, IndexColumn, StateColumn);
                            }
                        } else if ("FILE".equals(TextType)) {
                            String RowIndexCol = ((Element) ele).getAttribute("RowIndexCol");
                            String RowStateCol = ((Element) ele).getAttribute("RowStateCol");
                            String File = ((Element) ele).getAttribute("File");

                            if (Util.isEmpty(RowIndexCol)) {
                                RowIndexCol = "0";
                            }
                            if (Util.isEmpty(RowStateCol)) {
                                RowStateCol = "0";
                            }

                            IndexColumn = Integer.parseInt(RowIndexCol);
                            StateColumn = Integer.parseInt(RowStateCol);

                            cloger.debug("filename : " + File + ",  rIndex : " + IndexColumn + ", rState : " + StateColumn);
                        } else if ("QUERY".equals(TextType) || "PROCEDURE".equals(TextType)) {
                            TextContent = QueryUtil.removeSqlComments(ele.getTextContent());
                            cloger.debug("textType  QUERY OR PROCEDURE : " + TextContent);
                        } else {
                            int rcnt = 0;
                            for (int r = 0; r < ele.getChildNodes().getLength(); r++) {
                                if (ele.getChildNodes().item(r).getNodeName().equals("Row")) {
                                    rcnt++;
                                }

                            }
                            // As with Columns, the array is sized by children named Row and filled
                            // from every element child, and Columns must already be parsed.
                            Rows = new DataRow[rcnt];
                            int cnt = 0;
                            for (int h = 0; h < ele.getChildNodes().getLength(); h++) {
                                if (ele.getChildNodes().item(h).getNodeType() == 1) {
                                    Element rowEle = (Element) ele.getChildNodes().item(h);
                                    Rows[cnt] = new DataRow(rowEle, Columns);
                                    cnt++;
                                }

                            }
                        }
                    }

                }
            }
        } catch (Exception error) {
            cloger.error(error);
            // Every failure, including number parsing, is rethrown as a plain Exception that
            // carries only the prefixed message; the cause itself is only logged just above.
            throw new Exception("DataTable generation error. " + error.getMessage());
        }
    }

    /**
     * <pre>
     * Name에 해당하는 DataColumn Object를 리턴하는 메소드
     * </pre>
     *
     * @param String Name DataColumn의 Name값. xml의 Column의 Name attribute값
     * @return DataColumn DataTable의 Column요소
     */
    public DataColumn getColumn(String Name) {
        DataColumn column = null;
        // The loop scans the whole array without stopping, so with duplicate names the last match
        // is returned, and null is returned when nothing matches. Columns must be non-null, which
        // needs a Columns element in the XML.
        for (int i = 0; i < Columns.length; i++) {
            if (Columns[i].Name.equals(Name)) {
                column = Columns[i];
            }
        }
        return column;
    }

    /**
     * 객체 소멸 / GC에게 가용 메모리에 대한 확보 요청
     */
    public void close() {
        // Only this object's references are cleared; the DataColumn and DataRow objects stay
        // reachable from any other holder.
        try {
            if (Columns != null) {
                Columns = null;
            }
            if (Rows != null) {
                Rows = null;
            }
        } catch (Exception error) {
            cloger.error(error);
        }
    }

    /**
     * 테이블명
     */
    public String Name = null;

    /**
     * 테이블제목
     */
    public String Caption = null;

    /**
     * 테이블ID
     */
    public String TargetTable = null;

    /**
     * 접속정보(전환정보)
     */
    public String TConnection = null;

    /**
     * 작업구분
     */
    public String Flag = null;

    /**
     * 파일명
     */
    public String FileName = null;

    /**
     * xml내 DataTable 에 TextType
     */
    public String TextType = null;

    /**
     * 한건의 SQL TEXT
     */
    public String TextContent = null;

    /**
     * 데이터컬럼객체 배열
     */
    public DataColumn[] Columns = null;

    /**
     * 데이터로우객체 배열
     */
    public DataRow[] Rows = null;

    private static CLoger cloger = new CLoger();

    /**
     * 컬럼배열 상, 인덱스컬럼 순번
     */
    public int IndexColumn = 0;

    /**
     * 컬럼배열 상, 상태값 컬럼 순번
     */
    public int StateColumn = 0;

}
