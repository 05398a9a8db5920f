/*
 * Reads and edits a report layout held as a JDOM tree. The String constructor parses the XML into
 * rootElement, or a ready element is wrapped as is. parsing() then fills a ReportXmlBean stage by
 * stage from the ReportInfo, DataSources, MetaDataSources and EXECUTION_PLANS nodes, and the
 * per-dataset helpers turn each Data node into a DataSetBean. Other methods change the same tree
 * in place: they strip, inject or swap SQL nodes, set the report name and prepend a Langs node, so
 * any later read of rootElement sees those edits. dsQueryMode and chkRptInfoRequiredAttr are set
 * by the parsing overloads and stay on the instance, so they affect later lookups too.
 */
package com.gallarel.istudio.comm;

import com.gallarel.Data.DataAfterFilterBean;
import com.gallarel.common.Crypt;
import com.gallarel.istudio.bean.DataColumnBean;
import com.gallarel.istudio.bean.DataFilterConditionBean;
import com.gallarel.istudio.bean.DataFiltersBean;
import com.gallarel.istudio.bean.DataOrderBean;
import com.gallarel.istudio.bean.DataParamBean;
import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.DataSourcesBean;
import com.gallarel.istudio.bean.DataTreeFieldBean;
import com.gallarel.istudio.bean.ExecutionPlanBean;
import com.gallarel.istudio.bean.ExecutionPlanSqlBean;
import com.gallarel.istudio.bean.MetaDataSetBean;
import com.gallarel.istudio.bean.MetaDataSourcesBean;
import com.gallarel.istudio.bean.MetaMakeSQLResBean;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.exception.MetaServerException;
import com.gallarel.istudio.comm.exception.ServerConnectException;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.job.meta.MetaCubeConnector;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.xml.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * iStudio 상세보고서 layout XML 문자열 분석 클래스
 */
public class ReportXmlParser extends XmlParser {
    /**
     * Element and attribute names looked up in the layout tree. The readers and the writers below
     * share them, so changing one value changes what is read and what is written.
     */
    private String XML_NODE_REPORTINFO = "ReportInfo"; // 보고서정보 항목
    private String XML_NODE_DATASOURCE = "DataSources"; // 데이터셋 목록 항목
    private String XML_NODE_DATASET = "Data"; // 데이터셋 항목
    private String XML_NODE_SQL = "SQL"; // SQL 항목
    private String XML_NODE_PARAMS = "Params"; // 파라미터 목록 항목
    private String XML_NODE_COLUMNS = "Columns"; // 컬럼설정 목록 항목
    private String XML_NODE_FILTERS = "Filters"; // 필터설정 목록 항목
    private String XML_NODE_AFTER_FILTERS = "AfterFilters"; // 이후 필터설정 목록 항목
    private String XML_NODE_ORDERS = "Orders"; // 정렬설정 목록 항목
    private String XML_NODE_TREE_FIELD = "TreeFieldInfo"; // TreeFieldInfo 설정 목록 항목
    private String XML_NODE_LANGS = "Langs"; // LANG 항목
    private String XML_NODE_METADATASOURCE = "MetaDataSources"; // 메타데이터셋 목록 항목
    private String XML_NODE_EXECUTIONPLANS = "EXECUTION_PLANS"; // 실행계획 목록 항목
    private String XML_ATTR_REPORTNAME = "ReportName"; // 보고서명 속성
    private String XML_ATTR_DSTYPE = "DSType"; // 데이터셋 type 속성
    /**
     * Logger used for the decrypt-flag debug lines, the server reply dump and the decrypt error
     * report.
     */
    protected StudioLogger loger = new StudioLogger();
    /**
     * The tree that every reader and writer works on. appendSql, removeSql, changeSql,
     * appendReportName and appendLangList change it in place rather than working on a copy.
     */
    protected Element rootElement = null; // xml root 항목
    /**
     * Stays empty when the Element constructor is used, so parsing() then stores an empty input
     * string in the bean.
     */
    protected String inputxml = ""; // 입력 xml 문자열
    /**
     * Only parsing() sets this, and it keeps its last value afterwards. getDataSources passes it
     * as the required flag for both the DataSources and the Data lookups, and getSqlByReportXml
     * does the same. getDataMapByDsType passes it only for the Data lookup. Until parsing(true)
     * has run it is false.
     */
    private boolean dsQueryMode = false; // DataSources/Data 항목 필수 여부
    /**
     * Only the parsing(boolean, boolean) overload sets this, and nothing resets it. It decides
     * whether ReportCode, FolderCode, SavePath and ReportName are read as required attributes.
     */
    private boolean chkRptInfoRequiredAttr = false; // ReportInfo Node 속성 필수체크
    /**
     * A progress label that parsing and each per-dataset reader overwrite as they run. Within this
     * class it is read only when a failed SQL decrypt is logged.
     */
    protected String procStep = "step-00-Init";

    /**
     * @return the rootElement
     */
    public Element getRootElement() {
        return rootElement;
    }

    /**
     * @param rootElement
     *            the rootElement to set
     */
    public ReportXmlParser(Element rootElement) {
        // Wraps an existing tree without parsing anything, so inputxml keeps its empty default.
        this.rootElement = rootElement;
    }

    /**
     * @param inputxml
     *            the inputxml to set
     */
    public ReportXmlParser(String inputxml) throws iStudioException {

        try {
            // The inherited parser builds the tree from the string. Any failure, checked or
            // unchecked, is rethrown as ERR_0131 with the cause attached, so a caller sees one
            // error code for every kind of bad input.
            this.rootElement = super.getRootElement(inputxml);
            this.inputxml = inputxml;
        } catch (JDOMException je) {
            throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), je);
        } catch (IOException ioe) {
            throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), ioe);
        } catch (Exception e) {
            throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), e);
        }

    }

    /**
     * 입력 xml 문자열 분석 (ReportInfo + DataSource + MetaDataSource + ExecutionPlans)
     * 
     * @param dsQueryMode
     *            DataSources/Data 항목 필수 여부
     * 
     * @return ReportXmlBean by xml
     * @throws iStudioException
     */
    public ReportXmlBean parsing(boolean dsQueryMode) throws iStudioException {
        // Each label is set before its reader runs, so the label names the stage that was in
        // progress if that reader throws.
        this.procStep = "step-01-parsing";
        // Stored in a field rather than passed as an argument, because getDataSources reads it
        // from the field.
        this.dsQueryMode = dsQueryMode;
        ReportXmlBean bean = new ReportXmlBean();

        bean.setInputXml(this.inputxml);

        this.procStep = "step-02-Setting Report Info";
        // ReportInfo is looked up as required. A layout without it fails here with ERR_0132,
        // before any dataset is read.
        bean.setReportInfo(this.getReportInfo());

        this.procStep = "step-03-Setting Datasources";
        // getDataSources writes its own per-node labels into procStep, so after this call the
        // label no longer reads step-03.
        bean.setDataSources(this.getDataSources());

        this.procStep = "step-04-Setting MetaDataSources\u200b";
        // getMetaDataSource returns null when MetaDataSources or TemplateMeta is missing, and
        // getExecutionPlans returns null when there is no EXECUTION_PLANS node. That null is
        // stored in the bean as is.
        bean.setMetaDataSources(this.getMetaDataSource());

        this.procStep = "step-05-Setting ExecutionPlans\u200b";
        // Execution plans contribute only the SQL children of their items; see
        // getExecutionPlanSqlBeans.
        bean.setExecutionPlans(this.getExecutionPlans());

        return bean;
    }

    /**
     * Sql Execute Type 설정
     * 
     * @param dsQueryMode
     * @param sqlExecuteType
     * @return
     * @throws iStudioException
     */
    public ReportXmlBean parsing(boolean dsQueryMode, String sqlExecuteType) throws iStudioException {
        // Runs the full parse first and then records the caller's execute type on the result.
        // Nothing in this class reads that value back.
        ReportXmlBean bean = this.parsing(dsQueryMode);
        bean.setSqlExecuteType(sqlExecuteType);
        return bean;
    }

    /**
     * @param dsQueryMode
     * @param chkRptInfoRequiredAttr
     * @return
     * @throws iStudioException
     */
    public ReportXmlBean parsing(boolean dsQueryMode, boolean chkRptInfoRequiredAttr) throws iStudioException {
        // Must be set before delegating, because getReportInfo reads the field during the parse.
        // The flag is never reset, so later parsing(boolean) calls on the same instance keep the
        // stricter check.
        this.chkRptInfoRequiredAttr = chkRptInfoRequiredAttr;
        ReportXmlBean bean = this.parsing(dsQueryMode);
        return bean;
    }

    /**
     * Report xml의 sql 항목 제거
     * 
     */
    public void removeSql() throws iStudioException {

        // Works in two passes. Each child of DataSources loses its SQL child entirely. SQL nodes
        // under execution items keep their element and their attributes but have their text
        // emptied.
        try {
            /*
             * <DataSources> <Data Id="DS_1" Name="page" UseMeta="true"> <SQL><![CDATA[메타]]></SQL> </Data>
             * <Data Id="DS_2" Name="대분류코드" UseMeta="false"> <SQL><![CDATA[select]]></SQL> </Data> </DataSources>
             */

            // DataSource Sql
            Element eleDatasources = super.getChild(this.rootElement, this.XML_NODE_DATASOURCE, false);
            if (eleDatasources != null) {
                // Walks every direct child of DataSources, whatever its element name, not only the
                // Data nodes.
                Iterator<?> it = eleDatasources.getChildren().iterator();
                Element tElement = null;

                while (it.hasNext()) {
                    tElement = (Element) it.next();
                    // JDOM's removeChild(String) removes only the first child with that name. A
                    // node that holds two SQL children keeps the second one.
                    tElement.removeChild(this.XML_NODE_SQL);
                }
            }

            // ExecutionPlan Sql
            Element eleExecutionPlans = super.getChild(this.rootElement, XML_NODE_EXECUTIONPLANS, false);
            if (eleExecutionPlans != null) {
                Element eleExecutionPlan = null;
                Element eleExecutionItems = null;
                List<Element> executionItem_list = null;
                Element executionItems = null;
                List<Element> eleSqlNodes = null;
                Element sqltextEle = null;

                // The plan, item and SQL nodes are looked up as optional. A plan without
                // EXECUTION_ITEMS is skipped, and the loop moves on to the next plan.
                List<Element> executionPlan_list = super.getChildrens(eleExecutionPlans, "EXECUTION_PLAN", false);
                for (int i = 0; i < executionPlan_list.size(); i++) {
                    eleExecutionPlan = executionPlan_list.get(i);
                    eleExecutionItems = super.getChild(eleExecutionPlan, "EXECUTION_ITEMS", false);
                    if (eleExecutionItems != null) {
                        executionItem_list = super.getChildrens(eleExecutionItems, "EXECUTION_ITEM", false);
                        for (int j = 0; j < executionItem_list.size(); j++) {
                            executionItems = executionItem_list.get(j);
                            eleSqlNodes = super.getChildrens(executionItems, this.XML_NODE_SQL, false);
                            for (int n = 0; n < eleSqlNodes.size(); n++) {
                                sqltextEle = eleSqlNodes.get(n);
                                // The text is cleared rather than the node removed, so the ID and
                                // TYPE attributes survive. getExecutionPlanSqlBeans later reads
                                // both of them as required.
                                sqltextEle.setText("");
                            }
                        }
                    }
                }
            }

        } catch (XmlParsingException xpe) {
            // Any lookup failure in either pass is reported as ERR_0139.
            throw new iStudioException(ErrorCode.ERR_0139, this.getClass(), xpe);
        }

    }

    /**
     * sql Map을 파라미터로 받아 DataSources/Data[Id]와 SQL[Id]의 매칭하여 SQL 항목 등록
     * 
     * @param sqlMap
     *            sql 항목 replace를 위한 key-sql Map <br>
     *            <b>Map&lt;String key,String sql&gt;: String key(dsCode)</b>
     *            <ui>
     *            <li>대상 - DataSources/Data[Id] / ExecutionPlans/ExecutionItems❘ExecutionItem 항목의
     *            UPDATE_ID, INSERT_ID, DELETE_ID attr value</li>
     *            <ui>
     * @throws iStudioException
     */
    public void appendSql(Map sqlMap) throws iStudioException {
        // One map serves both sections. Its keys are Data Id values and also the UPDATE_ID,
        // INSERT_ID and DELETE_ID values of execution items whose TYPE is SQL.
        try {
            String id = ""; // Id
            String sql = ""; // sql 항목 replace를 위한 sql 문자열
            Element rootElement = this.rootElement;

            // DataSources/Data[Id] 항목에 sql 등록
            Element eleDatasources = super.getChild(rootElement, XML_NODE_DATASOURCE, false);
            // The Data list comes from a DataSources node that is fetched as optional, and its
            // children are then looked up by name Data. Each Data node is matched to the map by
            // its required Id attribute.
            List<Element> childrenList = super.getChildrens(eleDatasources, XML_NODE_DATASET, false);
            Element eleData = null;
            Element eleSql = null;
            for (int i = 0; i < childrenList.size(); i++) {
                eleData = childrenList.get(i);
                // dataset 항목 데이터 추출
                id = super.getAttribute(eleData, "Id", true);
                sql = (String) sqlMap.get(id);

                // 기존 sql 항목 삭제 --> sql 등록
                eleData.removeChild(XML_NODE_SQL);

                if (sql != null) {
                    eleSql = new Element(XML_NODE_SQL);
                    // CDATA keeps characters such as < and & in the SQL unescaped when the tree is
                    // written out. getValue reads the text back the same way.
                    eleSql.setContent(new CDATA(sql));
                    eleData.addContent(eleSql);
                }
            }

            // ExecutionPlans/ExecutionPlan/ExecutionItems/ExecutionItem 항목에 sql 등록
            Element eleExecutionPlans = super.getChild(rootElement, XML_NODE_EXECUTIONPLANS, false);
            // No EXECUTION_PLANS node means only the Data section is filled.
            if (eleExecutionPlans != null) {
                List<Element> executionPlanList = super.getChildrens(eleExecutionPlans, "EXECUTION_PLAN", false);
                Element eleExecutionPlan = null;
                Element eleExecutionItems = null;
                List<Element> executionItemList = null;
                Element executionItem = null;
                String type = "";
                for (int i = 0; i < executionPlanList.size(); i++) {
                    eleExecutionPlan = executionPlanList.get(i);
                    eleExecutionItems = super.getChild(eleExecutionPlan, "EXECUTION_ITEMS", false);

                    if (eleExecutionItems != null) {
                        executionItemList = super.getChildrens(eleExecutionItems, "EXECUTION_ITEM", false);
                        for (int j = 0; j < executionItemList.size(); j++) {
                            executionItem = executionItemList.get(j);

                            type = super.getAttribute(executionItem, "TYPE", false);

                            // Only items whose TYPE attribute is exactly SQL get statements. Items
                            // of any other type are left as they are.
                            if (type.length() > 0 && "SQL".equals(type)) {
                                // Update
                                id = super.getAttribute(executionItem, "UPDATE_ID", true);
                                // dataset 항목 데이터 추출
                                sql = (String) sqlMap.get(id);
                                if (sql != null) {
                                    eleSql = new Element(XML_NODE_SQL);
                                    // Unlike the Data section, existing SQL children of the item
                                    // are kept, so each call appends further SQL nodes. ID and
                                    // TYPE are written here because getExecutionPlanSqlBeans reads
                                    // them back as required.
                                    eleSql.setAttribute("ID", id).setAttribute("TYPE", "UPDATE");
                                    eleSql.setContent(new CDATA(sql));
                                    executionItem.addContent(eleSql);
                                }

                                // Insert
                                id = super.getAttribute(executionItem, "INSERT_ID", true);
                                // dataset 항목 데이터 추출
                                sql = (String) sqlMap.get(id);
                                if (sql != null) {
                                    // Same pattern as the update node, tagged TYPE INSERT.
                                    eleSql = new Element(XML_NODE_SQL);
                                    eleSql.setAttribute("ID", id).setAttribute("TYPE", "INSERT");
                                    eleSql.setContent(new CDATA(sql));
                                    executionItem.addContent(eleSql);
                                }

                                // Delete
                                id = super.getAttribute(executionItem, "DELETE_ID", true);
                                // dataset 항목 데이터 추출
                                sql = (String) sqlMap.get(id);
                                if (sql != null) {
                                    // Same pattern as the update node, tagged TYPE DELETE.
                                    eleSql = new Element(XML_NODE_SQL);
                                    eleSql.setAttribute("ID", id).setAttribute("TYPE", "DELETE");
                                    eleSql.setContent(new CDATA(sql));
                                    executionItem.addContent(eleSql);
                                }
                            }
                        }
                    }
                }
            }

        } catch (XmlParsingException xpe) {
            // Lookup failures in either section become ERR_0138.
            throw new iStudioException(ErrorCode.ERR_0138, this.getClass(), xpe);
        }
    }

    /**
     * 보고서 정보 추출
     * 
     * <ReportInfo ReportName="..." ReportCode="..." FolderCode="..." SavePath="..." Writer="..." WriteDate="..." />
     * 
     * @return ReportInfoBean
     * @throws iStudioException
     */
    public ReportInfoBean getReportInfo() throws iStudioException {
        // Builds a new bean on each call from the ReportInfo attributes. Nothing is cached on the
        // parser.
        ReportInfoBean rptInfo = new ReportInfoBean();

        try {
            // Required lookup. A missing ReportInfo makes this method fail with ERR_0132.
            Element eleReportInfo = super.getChild(this.rootElement, XML_NODE_REPORTINFO, true);

            // These four attributes follow chkRptInfoRequiredAttr. Description and the writer,
            // editor and user fields are always read as optional.
            rptInfo.setReportCode(this.getAttribute(eleReportInfo, "ReportCode", this.chkRptInfoRequiredAttr));
            rptInfo.setFolderCode(this.getAttribute(eleReportInfo, "FolderCode", this.chkRptInfoRequiredAttr));
            rptInfo.setSavePath(this.getAttribute(eleReportInfo, "SavePath", this.chkRptInfoRequiredAttr));
            rptInfo.setReportName(this.getAttribute(eleReportInfo, this.XML_ATTR_REPORTNAME, this.chkRptInfoRequiredAttr));
            rptInfo.setReportDesc(this.getAttribute(eleReportInfo, "Description", false));
            // The module code comes from a constant and is not read from the XML.
            rptInfo.setModuleCode(StudioEnum.ISTUDIO_MODULE_CODE);

            rptInfo.setWriter(super.getAttribute(eleReportInfo, "Writer", false));
            rptInfo.setWriteDate(super.getAttribute(eleReportInfo, "WriteDate", false));
            rptInfo.setEditor(super.getAttribute(eleReportInfo, "Editor", false));
            rptInfo.setEditDate(super.getAttribute(eleReportInfo, "EditDate", false));

            String userCode = super.getAttribute(eleReportInfo, "UserCode", false);
            rptInfo.setUserCode(userCode);
        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0132, this.getClass(), xpe);
        }

        return rptInfo;
    }

    /**
     * 입력 xml 문자열 분석<br>
     * 
     * <code>
     * &lt;DataSources&gt;
     *      &lt;Data Id="DS_1" Name="DS1" PageSize="0" PageIndex="0" UseCache="false" UseMeta="false"&gt;
     *          &lt;SQL&gt;SELECT ...&lt;/SQL&gt;
     * 
     *          &lt;Params&gt;
     *              &lt;Param Name="PARAM_1" ParamType="CHAR"&gt;&lt;Value&gt;&lt;/Value&gt;&lt;/Param&gt;
     *          &lt;/Params&gt;
     * 
     *          &lt;Columns&gt;
     *              &lt;Column Name="COL_1" Type="NUMBER"/&gt;
     *              &lt;Column Name="COL_2" Type="CHAR"/&gt;
     *          &lt;/Columns&gt;
     * 
     *          &lt;Filters&gt;
     *              &lt;Filter Type="CHAR" ColumnName="COL_2" IsAnd="true" Operator="="&gt;&lt;Condition Operator="=" Value="A"/&gt;&lt;/Filter&gt;
     *          &lt;/Filters&gt;
     * 
     *          &lt;Orders&gt;
     *              &lt;OrderInfo ColumnName="COL_1" Type="ASC"/&gt;
     *          &lt;/Orders&gt;
     *      &lt;/Data&gt;
     *  &lt;/DataSources&gt;
     * </code>
     * 
     * @return DataSourcesBean
     * @throws iStudioException
     */
    public DataSourcesBean getDataSources() throws iStudioException {

        // Returns an empty bean, not null, when the DataSources node is absent and not required.
        DataSourcesBean dataSources = new DataSourcesBean();
        try {
            // dsQueryMode is passed as the required flag for both lookups. With it false, a layout
            // without DataSources still parses and yields no datasets.
            Element eleDatasources = super.getChild(this.rootElement, XML_NODE_DATASOURCE, this.dsQueryMode);
            if (eleDatasources != null) {
                List<Element> childrenList = super.getChildrens(eleDatasources, XML_NODE_DATASET, this.dsQueryMode);
                Element tElement = null;
                DataSetBean dataset = null;
                for (int i = 0; i < childrenList.size(); i++) {
                    // The label holds the zero-based index of the Data node being read; the third
                    // node gives "cnt:2". The sub-readers called by getDataNode then overwrite it
                    // with their own labels.
                    this.procStep = "step-04-Setting Data (cnt:" + i + ")";
                    tElement = childrenList.get(i);
                    dataset = getDataNode(tElement);
                    // Datasets are added in document order, so their list positions match the
                    // order of the Data nodes.
                    dataSources.add(dataset);
                }
            }
        } catch (XmlParsingException xpe) {
            // Any lookup failure inside any Data node, including its nested sections, is reported
            // as ERR_0133.
            throw new iStudioException(ErrorCode.ERR_0133, this.getClass(), xpe);
        }
        return dataSources;
    }

    /**
     * Data 항목 설정
     * 
     * @param tElement
     * @return DataSetBean
     */
    public DataSetBean getDataNode(Element tElement) throws XmlParsingException {
        // Builds one dataset from a Data node. Id and Name are required. Every other attribute and
        // child is optional.
        DataSetBean dataset = new DataSetBean();
        dataset.setCode(super.getAttribute(tElement, "Id", true));
        dataset.setName(super.getAttribute(tElement, "Name", true));
        // Type is fixed to E for every dataset read through this method.
        dataset.setType("E");

        dataset.setUseMeta(super.getAttribute(tElement, "UseMeta", false));
        dataset.setUseCache(super.getAttribute(tElement, "UseCache", false));

        // DSType
        dataset.setDsType(super.getAttribute(tElement, this.XML_ATTR_DSTYPE, false));

        // ConnectionCode
        String connectionCode = super.getAttribute(tElement, "ConnectionCode", false);
        dataset.setConnectionCode(connectionCode);

        dataset.setDistinctColumnName(super.getAttribute(tElement, "DistinctColumnName", false));

        // OutType (없으면 기본값)
        String outType = super.getAttribute(tElement, "OutType", false);
        // An empty OutType falls back to the datatable default constant.
        dataset.setOutType((outType.length() > 0 ? outType : StudioEnum.DS_OUT_TYPE_DATATABLE));

        // 암호화여부
        String isEncrypted = super.getAttribute(tElement, "Encrypted", false);
        // Encrypted is compared after lowercasing, so True and TRUE both turn decryption on. A
        // missing or empty attribute counts as false.
        if (isEncrypted == null || isEncrypted.length() <= 0) isEncrypted = "false";
        isEncrypted = isEncrypted.toLowerCase();
        if ("true".equals(isEncrypted)) dataset.setEncrypted(true);
        loger.debug("ReportXmlParser.getDataNode() isEncrypted : " + dataset.isEncrypted());

        // paging size/index attribute
        String pageSize = super.getAttribute(tElement, "PageSize", false);
        // Missing paging attributes default to 0. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException. That exception is not an XmlParsingException, so it passes
        // through the callers' catch blocks unchanged.
        if (pageSize.length() <= 0) {
            pageSize = "0";
        }

        String pageIndex = super.getAttribute(tElement, "PageIndex", false);
        if (pageIndex.length() <= 0) {
            pageIndex = "0";
        }
        dataset.setPageSize(Integer.parseInt(pageSize));
        dataset.setPageIndex(Integer.parseInt(pageIndex));

        // Data - SQL 항목
        Element sqltextEle = super.getChild(tElement, XML_NODE_SQL, false);
        if (sqltextEle != null) {
            // getValue returns the element's text including CDATA content, so the SQL reads the
            // same whether it was wrapped in CDATA or not.
            String sql = sqltextEle.getValue();
            if (dataset.isEncrypted()) {
                // Depends on the Encrypted flag parsed above, which is why that flag is read
                // first. A null result is only logged with the current procStep and is then stored
                // as the dataset's SQL.
                sql = new Crypt().getDecrypt(sql);
                if (sql == null) {
                    loger.error(this.procStep, this.getClass(), "SQL Decrypt Error");
                }
            }
            dataset.setSql(sql);
        }

        // Data - Params 항목
        DataParamsBean params = this.getDataNode_params(tElement);

        // Data - Columns 항목
        List<DataColumnBean> columns = this.getDataNode_columns(tElement);

        // Data - Filters 항목
        List<DataFiltersBean> filters = this.getDataNode_filters(tElement);

        // Data - AfterFilters 항목
        List<DataAfterFilterBean> afterFilters = this.getDataNode_afterFilters(tElement);

        // Data - Orders 항목
        List<DataOrderBean> orders = this.getDataNode_orders(tElement);

        // Data - TreeFieldInfo 항목
        DataTreeFieldBean treeFieldInfo = this.getDataNode_treeFieldInfo(tElement);

        // The results are assigned only after all six sub-readers have succeeded. A failure in any
        // of them leaves no partly filled dataset behind, because the exception ends this method.
        dataset.setParams(params);
        dataset.setColumnList(columns);
        dataset.setFilterList(filters);
        dataset.setAfterFilterList(afterFilters);
        dataset.setOrderList(orders);
        dataset.setTreeFieldInfo(treeFieldInfo);

        // #### meta layout id
        Element metaLayoutEle = super.getChild(tElement, "MetaLayout", false);
        if (metaLayoutEle != null) {
            String metaLayout = metaLayoutEle.getValue();
            dataset.setMetaLayout(metaLayout);
        }

        return dataset;
    }

    /**
     * root 항목을 단일 데이터셋으로 설정
     * 
     * @return Map<String, Object> (dataSet, reportCode)
     */
    public Map<String, Object> getSingleDataNode() throws iStudioException {
        // Reads the root element itself as one dataset. Unlike getDataNode, Id is optional here,
        // and SQL, Columns, TreeFieldInfo, Encrypted, OutType and MetaLayout are not read.
        Map<String, Object> datasetInfo = new HashMap<String, Object>();
        try {
            Element tElement = this.rootElement;
            DataSetBean dataset = new DataSetBean();
            dataset.setCode(super.getAttribute(tElement, "Id", false));
            // ReportCode is returned beside the dataset in the result map rather than set on it.
            String reportCode = super.getAttribute(tElement, "ReportCode", false);
            dataset.setConnectionCode(super.getAttribute(tElement, "ConnectionCode", false));
            dataset.setUseMeta(super.getAttribute(tElement, "UseMeta", false));
            dataset.setUseCache(super.getAttribute(tElement, "UseCache", false));
            dataset.setDistinctColumnName(super.getAttribute(tElement, "DistinctColumnName", false));

            // paging size/index attribute
            String pageSize = super.getAttribute(tElement, "PageSize", false);
            // Same paging defaults as getDataNode: an empty value becomes 0.
            if (pageSize.length() <= 0) {
                pageSize = "0";
            }

            String pageIndex = super.getAttribute(tElement, "PageIndex", false);
            if (pageIndex.length() <= 0) {
                pageIndex = "0";
            }

            dataset.setPageSize(Integer.parseInt(pageSize));
            dataset.setPageIndex(Integer.parseInt(pageIndex));

            // Data - Params 항목
            DataParamsBean params = this.getDataNode_params(tElement);

            // Data - Filters 항목
            List<DataFiltersBean> filters = this.getDataNode_filters(tElement);

            // Data - AfterFilters 항목
            List<DataAfterFilterBean> afterFilters = this.getDataNode_afterFilters(tElement);

            // Data - Orders 항목
            List<DataOrderBean> orders = this.getDataNode_orders(tElement);

            dataset.setParams(params);
            dataset.setFilterList(filters);
            dataset.setAfterFilterList(afterFilters);
            dataset.setOrderList(orders);

            // Callers read the keys dataSet and reportCode. Any lookup failure becomes ERR_0144.
            datasetInfo.put("dataSet", dataset);
            datasetInfo.put("reportCode", reportCode);

        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0144, this.getClass(), xpe);
        }
        return datasetInfo;
    }

    /**
     * Data 항목 - Params 설정
     * 
     * @param parentElement
     * @return DataParamsBean
     */
    public DataParamsBean getDataNode_params(Element parentElement) throws XmlParsingException {

        // Returns null when there is no Params node, and an empty bean when Params has no Param
        // children.
        DataParamsBean params = new DataParamsBean();
        // The label names the DataSources stage even when getSingleDataNode is the caller.
        this.procStep = "step-03-Setting Datasources - Params";

        // Params/Param 항목 추출
        Element eleParams = super.getChild(parentElement, XML_NODE_PARAMS, false);
        if (eleParams == null) {
            return null;
        }
        List<Element> childrenList = super.getChildrens(eleParams, "Param", false);
        Element tElement = null;
        DataParamBean param = null;
        String paramKey = "";
        ArrayList<String> values = null;
        List<Element> valueList = null;
        Element tValue = null;
        String val = null;

        for (int i = 0; i < childrenList.size(); i++) {
            tElement = childrenList.get(i);
            param = new DataParamBean();

            // Param - Name attribute (필수입력 항목)
            paramKey = super.getAttribute(tElement, "Name", true);
            // A single leading colon is stripped, so ":PARAM_1" and "PARAM_1" give the same name.
            // A colon anywhere else in the name is kept.
            if (paramKey.indexOf(":") == 0) {
                paramKey = paramKey.substring(1);
            }
            param.setName(paramKey);

            // Param - ParamType attribute (필수입력 항목)
            param.setDataType(super.getAttribute(tElement, "ParamType", true));

            // Value 항목
            values = new ArrayList<String>();
            // Each Value child gives one list entry, so the list length equals the number of Value
            // nodes. Example: <Value>A</Value><Value/> gives ["A", ""]. A Param with no Value
            // children gets an empty list, not null.
            valueList = super.getChildrens(tElement, "Value", false);
            for (int v = 0; v < valueList.size(); v++) {
                tValue = valueList.get(v);
                val = tValue.getValue();
                // A null and an empty value both become "". The list never holds null.
                if (val != null && val.length() > 0) {
                    values.add(val);
                } else {
                    values.add("");
                }
            }
            param.setValue(values);

            // Parameters keep their document order. Duplicate names are added as they come.
            params.add(param);
        }

        return params;
    }

    /**
     * Data 항목 - Columns 설정
     * 
     * @param parentElement
     * @return List<DataColumnBean>
     */
    protected List<DataColumnBean> getDataNode_columns(Element parentElement) throws XmlParsingException {

        // Returns null without a Columns node, otherwise one bean per Column child, in document
        // order.
        List<DataColumnBean> columns = new ArrayList<DataColumnBean>();
        this.procStep = "step-03-Setting Datasources - Columns";

        // Columns/Column 항목 추출
        Element eleColumns = super.getChild(parentElement, XML_NODE_COLUMNS, false);
        if (eleColumns == null) {
            return null;
        }
        // Name and Type are required on every Column. A single failure ends the whole dataset
        // read, because XmlParsingException propagates.
        List<Element> childrenList = super.getChildrens(eleColumns, "Column", false);
        Element tElement = null;
        DataColumnBean column = null;

        for (int i = 0; i < childrenList.size(); i++) {
            tElement = childrenList.get(i);
            column = new DataColumnBean();

            // Column - Name attribute (필수입력 항목)
            column.setName(super.getAttribute(tElement, "Name", true));
            // Column - Type attribute (필수입력 항목)
            column.setDataType(super.getAttribute(tElement, "Type", true));

            columns.add(column);
        }

        return columns;
    }

    /**
     * Data 항목 - Filters 설정
     * 
     * @param parentElement
     * @return List<DataFiltersBean>
     * @throws XmlParsingException
     */
    public List<DataFiltersBean> getDataNode_filters(Element parentElement) throws XmlParsingException {

        // Returns null without a Filters node, otherwise one filter per Filter child, each holding
        // its Condition children.
        List<DataFiltersBean> filters = new ArrayList<DataFiltersBean>();
        this.procStep = "step-03-Setting Datasources - Filters";

        // Filters/Filter 항목 추출
        Element nodeFilters = super.getChild(parentElement, XML_NODE_FILTERS, false);
        if (nodeFilters == null) {
            return null;
        }
        List<Element> childrenList = super.getChildrens(nodeFilters, "Filter", false);
        Element nodeEle = null;
        DataFiltersBean filter = null;

        // Filter
        String type = "";
        // Conditions
        List<Element> condList = null;
        Element t_cond = null;
        DataFilterConditionBean cond = null;

        for (int i = 0; i < childrenList.size(); i++) {
            nodeEle = childrenList.get(i);

            // Filter - Type attribute (필수입력 항목)
            type = super.getAttribute(nodeEle, "Type", true);

            filter = new DataFiltersBean();
            filter.setType(type);
            // ColumnName is required. Operator and IsAnd are optional strings and are passed
            // through without parsing.
            filter.setColumnName(super.getAttribute(nodeEle, "ColumnName", true));
            filter.setOperator(super.getAttribute(nodeEle, "Operator", false));
            filter.setIsAnd(super.getAttribute(nodeEle, "IsAnd", false));

            // Condition 항목 추출
            condList = super.getChildrens(nodeEle, "Condition", false);
            for (int j = 0; j < condList.size(); j++) {
                t_cond = condList.get(j);

                cond = new DataFilterConditionBean();
                // Condition - Value attribute (필수입력 항목)
                cond.setValue(super.getAttribute(t_cond, "Value", true, false));
                cond.setOperator(super.getAttribute(t_cond, "Operator", false));
                cond.setDataType(type);

                filter.addfilterCondition(cond);
            }
            filters.add(filter);
        }

        return filters;
    }

    /**
     * Data 항목 - AfterFilters 설정
     * 
     * @param parentElement
     * @return List<DataAfterFilterBean>
     * @throws XmlParsingException
     */
    private List<DataAfterFilterBean> getDataNode_afterFilters(Element parentElement) throws XmlParsingException {

        // Returns null without an AfterFilters node. The label is the same one getDataNode_filters
        // uses, so the label cannot tell the two stages apart.
        List<DataAfterFilterBean> filters = new ArrayList<DataAfterFilterBean>();
        this.procStep = "step-03-Setting Datasources - Filters";

        // AfterFilters/Filter 항목 추출
        Element nodeAfterFilters = super.getChild(parentElement, XML_NODE_AFTER_FILTERS, false);
        if (nodeAfterFilters == null) {
            return null;
        }
        // The children are named Filter as in Filters, but here only those under the AfterFilters
        // node are read.
        List<Element> childrenList = super.getChildrens(nodeAfterFilters, "Filter", false);
        Element nodeEle = null;
        DataAfterFilterBean filter = null;

        for (int i = 0; i < childrenList.size(); i++) {
            nodeEle = childrenList.get(i);

            // Filter - Type attribute (필수입력 항목)
            filter = new DataAfterFilterBean();
            // Type, ColumnName, Keyword and Operator are required. IsAnd and the three Use flags
            // are optional strings stored without parsing.
            filter.setType(super.getAttribute(nodeEle, "Type", true));
            filter.setIsAnd(super.getAttribute(nodeEle, "IsAnd", false));

            filter.setColumnName(super.getAttribute(nodeEle, "ColumnName", true));
            filter.setKeyword(super.getAttribute(nodeEle, "Keyword", true));
            filter.setOperator(super.getAttribute(nodeEle, "Operator", true));

            filter.setUseUpperCase(super.getAttribute(nodeEle, "UseUpperCase", false));
            filter.setUseAndFilter(super.getAttribute(nodeEle, "UseAndFilter", false));
            filter.setUseOrFilter(super.getAttribute(nodeEle, "UseOrFilter", false));

            filters.add(filter);
        }

        return filters;
    }

    /**
     * Data 항목 - Orders 설정
     * 
     * @param parentElement
     * @return List<DataOrderBean>
     * @throws XmlParsingException
     */
    public List<DataOrderBean> getDataNode_orders(Element parentElement) throws XmlParsingException {

        // Returns null without an Orders node, otherwise one order per OrderInfo child, in
        // document order, which is the order the sort keys appear.
        List<DataOrderBean> orders = new ArrayList<DataOrderBean>();
        this.procStep = "step-03-Setting Datasources - Orders";

        // Orders/OrderInfo 항목 추출
        Element eleOrders = super.getChild(parentElement, XML_NODE_ORDERS, false);
        if (eleOrders == null) {
            return null;
        }
        List<Element> childrenList = super.getChildrens(eleOrders, "OrderInfo", false);
        Element tElement = null;
        DataOrderBean order = null;

        for (int i = 0; i < childrenList.size(); i++) {
            tElement = childrenList.get(i);
            order = new DataOrderBean();
            // OrderInfo - ColumnName attribute (필수입력 항목)
            order.setColumnName(super.getAttribute(tElement, "ColumnName", true));
            // OrderInfo - Type attribute (필수입력 항목)
            order.setType(super.getAttribute(tElement, "Type", true));

            orders.add(order);
        }

        return orders;
    }

    /**
     * Data 항목 - TreeFieldInfo 설정
     * 
     * @param parentElement
     * @return DataTreeFieldBean
     * @throws XmlParsingException
     */
    private DataTreeFieldBean getDataNode_treeFieldInfo(Element parentElement) throws XmlParsingException {

        // Returns null when there is no TreeFieldInfo child. Otherwise all four attributes are
        // required.
        DataTreeFieldBean treeFieldInfo = new DataTreeFieldBean();
        this.procStep = "step-03-Setting Datasources - TreeFieldInfo";

        // TreeFieldInfo 항목 추출
        Element eleTreeFields = super.getChild(parentElement, XML_NODE_TREE_FIELD, false);
        if (eleTreeFields == null) {
            return null;
        }

        // The attribute names differ from the setters: Code fills the key field, Value the value
        // field, ParentCode the parent field and Caption the caption field.
        treeFieldInfo.setKeyFieldName(super.getAttribute(eleTreeFields, "Code", true));
        treeFieldInfo.setValueFieldName(super.getAttribute(eleTreeFields, "Value", true));
        treeFieldInfo.setParentFieldName(super.getAttribute(eleTreeFields, "ParentCode", true));
        treeFieldInfo.setCaptionFieldName(super.getAttribute(eleTreeFields, "Caption", true));

        return treeFieldInfo;
    }

    /**
     * MetaDataSources 설정
     * 
     * @return MetaDataSourcesBean
     * @throws iStudioException
     */
    public MetaDataSourcesBean getMetaDataSource() throws iStudioException {

        // Returns null rather than an empty bean when MetaDataSources or TemplateMeta is missing.
        // Otherwise the bean holds just the template entry, without its layout.
        MetaDataSourcesBean bean = new MetaDataSourcesBean();

        try {
            // MetaDataSources/TemplateMeta 항목 추출
            Element eleMetaDataSources = super.getChild(this.rootElement, XML_NODE_METADATASOURCE, false);
            if (eleMetaDataSources == null) return null;

            Element eleTemplateMeta = this.getChild(eleMetaDataSources, "TemplateMeta", false);
            if (eleTemplateMeta == null) return null;

            MetaDataSetBean metaDataset = new MetaDataSetBean();

            // The three template attributes are all optional. Code is the key that
            // getMetaDataSourceLayoutXml later uses to find this entry again.
            metaDataset.setCode(this.getAttribute(eleTemplateMeta, "Code", false));
            metaDataset.setMetaCodes(this.getAttribute(eleTemplateMeta, "MetaCodes", false));
            metaDataset.setMetaName(this.getAttribute(eleTemplateMeta, "MetaName", false));

            // The second argument to add is a flag whose effect lies in MetaDataSourcesBean. Only
            // the template entry is added this way; the shared entries use the one-argument add.
            bean.add(metaDataset, true);

        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0134, this.getClass(), xpe);
        }

        return bean;
    }

    /**
     * 다국어 정보 추가<br>
     * <code>
     * <ReportXml>
     * 		<Langs>
     * 			<Lang Code="TRM_1" Value="회사코드" Desc=""/>
     * 			<Lang Code="TRM_2" Value="사업명" Desc=""/>
     * 		</Langs>
     *      
     *      <ReportInfo ReportCode="RP_1" />
     *      ...
     * </ReportXml>
     * </code>
     * 
     * @param reportCode
     * @param langCode
     * @param langIdx
     */
    public void appendLangList(String reportCode, String langCode, String langIdx) {
        // Fetches the dictionary rows linked to reportCode through a named query, then prepends a
        // Langs node to the tree built from those rows.
        DataBean param = new DataBean();
        param.add(reportCode);

        QueryHelper qHelper = new QueryHelper();
        // Each row is a map carrying DICT_CODE plus COMMENTS and TOOLTIP columns whose names end
        // in a language suffix.
        List<Map> infos = qHelper.executeSelect("/prod/language/selectLangDictLinkList", param);

        // node 등록
        this.appendNodeLangList(infos, langIdx);

    }

    /**
     * Langs node 등록
     * 
     * @param infos
     * @param langIdx
     */
    private void appendNodeLangList(List<Map> infos, String langIdx) {
        // A new Langs node is built on each call, so two calls leave two Langs nodes at the top of
        // the tree.
        Element langNode = new Element(XML_NODE_LANGS);
        Map info = null;

        String code = "";
        String name = "";
        String desc = "";

        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);

            // Column names are built by appending langIdx. With langIdx "2" the label comes from
            // COMMENTS2 and the tooltip from TOOLTIP2. Null values become empty strings.
            code = (String) info.get("DICT_CODE") == null ? "" : (String) info.get("DICT_CODE");
            name = (String) info.get("COMMENTS" + langIdx) == null ? "" : (String) info.get("COMMENTS" + langIdx);
            desc = (String) info.get("TOOLTIP" + langIdx) == null ? "" : (String) info.get("TOOLTIP" + langIdx);

            // Rows with no label in the chosen language are skipped, so Langs can end up with no
            // children.
            if (name != null && name.length() > 0) {
                langNode.addContent(new Element("Lang").setAttribute("Code", code).setAttribute("Value", name).setAttribute("Desc", desc));
            }
        }

        // Index 0 puts Langs before ReportInfo and every other child, as in the layout shown in
        // appendLangList's doc.
        this.rootElement.addContent(0, langNode);
    }

    /**
     * 보고서명 등록<br>
     * 
     * @param reportName
     * @throws iStudioException
     */
    public void appendReportName(String reportName) throws iStudioException {
        try {
            // Null becomes an empty string, so the attribute is always written with a value.
            if (reportName == null) reportName = "";
            Element eleReportInfo = this.getChild(this.rootElement, XML_NODE_REPORTINFO, true);
            // Overwrites any existing ReportName. getReportInfo reads it back from the same
            // attribute.
            eleReportInfo.setAttribute(XML_ATTR_REPORTNAME, reportName);
        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0140, this.getClass(), xpe);
        }
    }

    /**
     * 데이터셋 코드로 sql 항목 추출
     * 
     * @param datasetCode
     * @return Sql 문자열
     * @throws XmlParsingException
     */
    public String getSqlByReportXml(String datasetCode) throws XmlParsingException {
        // Returns the SQL of the first Data node whose Id equals datasetCode, decrypted when its
        // Encrypted flag is true. Returns "" when no node matches or the match has no SQL child.
        String sql = "";

        Element eleDatasources = super.getChild(this.rootElement, XML_NODE_DATASOURCE, this.dsQueryMode);
        if (eleDatasources != null) {
            List<Element> childrenList = super.getChildrens(eleDatasources, XML_NODE_DATASET, this.dsQueryMode);
            Element tElement = null;
            String dsCode = "";
            Element sqltextEle = null;
            boolean isEncrypted = false;
            String strEncrypted = "";

            for (int i = 0; i < childrenList.size(); i++) {
                tElement = childrenList.get(i);
                // Data - Id (필수입력 항목)
                dsCode = super.getAttribute(tElement, "Id", true);
                // A null datasetCode never matches, because equals is called on the node's Id.
                if (dsCode.equals(datasetCode)) {

                    // 암호화여부
                    isEncrypted = false;
                    strEncrypted = super.getAttribute(tElement, "Encrypted", false);
                    if (strEncrypted == null || strEncrypted.length() <= 0) strEncrypted = "false";
                    strEncrypted = strEncrypted.toLowerCase();
                    // The same case-insensitive check as in getDataNode. Only the text "true"
                    // enables decryption.
                    if ("true".equals(strEncrypted)) isEncrypted = true;
                    loger.debug("ReportXmlParser.getSqlByReportXml() isEncrypted : " + isEncrypted);

                    // Data - SQL 항목
                    sqltextEle = super.getChild(tElement, XML_NODE_SQL, false);
                    if (sqltextEle != null) {
                        sql = sqltextEle.getValue();
                        if (isEncrypted) {
                            // Unlike getDataNode, a null decrypt result is returned without being
                            // logged.
                            sql = new Crypt().getDecrypt(sql);
                            return sql;
                        }
                    }
                    // Returns at the first match, so later Data nodes with the same Id are never
                    // read.
                    return sql;
                }
            }
        }

        return sql;
    }

    /**
     * ExecutionPlans 설정
     * 
     * @return ExecutionPlanBean
     * @throws iStudioException
     */
    public ExecutionPlanBean getExecutionPlans() throws iStudioException {

        // Collects every SQL child of every EXECUTION_ITEM, across all plans, into one
        // ExecutionPlanBean. Plan and item boundaries are not kept.
        ExecutionPlanBean bean = new ExecutionPlanBean();

        try {
            // ExecutionPlans/ExecutionPlan 항목 추출
            Element eleExecutionPlans = super.getChild(this.rootElement, XML_NODE_EXECUTIONPLANS, false);
            // Without an EXECUTION_PLANS node the result is null, not an empty bean.
            if (eleExecutionPlans == null) return null;

            Element eleExecutionPlan = null;
            Element eleExecutionItems = null;
            List<Element> executionItem_list = null;
            Element executionItems = null;
            String connectionCode = "";

            List<Element> executionPlan_list = super.getChildrens(eleExecutionPlans, "EXECUTION_PLAN", false);
            for (int i = 0; i < executionPlan_list.size(); i++) {
                eleExecutionPlan = executionPlan_list.get(i);
                eleExecutionItems = super.getChild(eleExecutionPlan, "EXECUTION_ITEMS", false);
                if (eleExecutionItems == null) return null;
                executionItem_list = super.getChildrens(eleExecutionItems, "EXECUTION_ITEM", false);
                for (int j = 0; j < executionItem_list.size(); j++) {
                    executionItems = executionItem_list.get(j);
                    // Each item's CONNECTION_CODE is copied onto every SQL bean that item holds,
                    // so statements from different items can target different connections.
                    connectionCode = super.getAttribute(executionItems, "CONNECTION_CODE", false);
                    getExecutionPlanSqlBeans(bean, executionItems, connectionCode);
                }
            }
        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0135, this.getClass(), xpe);
        }

        return bean;
    }

    /**
     * ExecutionItem의 SQL 항목(ID, TYPE 필수)을 bean에 등록
     * 
     * @param bean
     * @param executionItems
     * @param connectionCode
     * @throws XmlParsingException
     */
    public void getExecutionPlanSqlBeans(ExecutionPlanBean bean, Element executionItems, String connectionCode) throws XmlParsingException {
        // Adds to the bean passed in rather than returning a new one, so repeated calls keep
        // adding to it.
        List<Element> eleSqlNodes = super.getChildrens(executionItems, this.XML_NODE_SQL, false);

        Element sqltextEle = null;
        ExecutionPlanSqlBean sqlBean = null;

        for (int i = 0; i < eleSqlNodes.size(); i++) {
            sqltextEle = eleSqlNodes.get(i);
            sqlBean = new ExecutionPlanSqlBean();
            // ID and TYPE are required. An SQL node without them, such as one added by hand, fails
            // the whole plan read.
            sqlBean.setId(super.getAttribute(sqltextEle, "ID", true));
            sqlBean.setType(super.getAttribute(sqltextEle, "TYPE", true));
            // The text is taken as it is, with no decryption. After removeSql it is empty.
            sqlBean.setSql(sqltextEle.getValue());
            sqlBean.setConnectionCode(connectionCode);

            bean.addSqlBean(sqlBean);
        }
    }

    /**
     * 데이터셋 특정 타입으로 데이터셋 목록뽑아오기
     * 
     * @param dsType
     *            타입
     * @return dataMap (key : 데이터셋 순번, value : 특정타입의 데이터셋 id)
     * @throws iStudioException
     */
    public Map<Integer, String> getDataMapByDsType(String dsType) throws iStudioException {
        // Keys are zero-based positions among the Data children, not ids. changeSql uses them to
        // index back into the same list. Example: Data nodes with DSType A, B, A and dsType A give
        // {0: id of the first, 2: id of the third}.
        Map<Integer, String> dataMap = new HashMap<Integer, String>();

        try {
            // DataSources/Data 항목 추출
            Element eleDatasources = super.getChild(this.rootElement, XML_NODE_DATASOURCE, false);
            if (eleDatasources != null) {
                // The Data lookup uses dsQueryMode, which stays false unless parsing(true) ran
                // first.
                List<Element> childrenList = super.getChildrens(eleDatasources, XML_NODE_DATASET, this.dsQueryMode);
                Element tElement = null;

                for (int index = 0; index < childrenList.size(); index++) {
                    tElement = childrenList.get(index);
                    // Data - DSType
                    if (dsType.equals(this.getAttribute(tElement, this.XML_ATTR_DSTYPE, false))) {

                        String id = this.getAttribute(tElement, "Id", false);
                        // map 매치(index:ID)
                        dataMap.put(index, id);
                    }
                }
            }

        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0141, this.getClass(), xpe);
        }

        return dataMap;
    }

    /**
     * 공통데이터셋을 사용하고 있는 보고서의 sql 변경
     * 
     * @param commonDataMap
     *            공통데이터셋 정보 <br>
     *            <b>Map&lt;Integer commonDsIndex, String commonDsId&gt;</b>
     *            <ui>
     *            <li>대상 - Map(index:ID)</li>
     *            <ui>
     * @throws iStudioException
     */
    public void changeCommonSql(Map<Integer, String> commonDataMap) throws iStudioException {

        // Loads the stored SQL for the datasets listed in commonDataMap, taking only rows whose
        // REPORT_CODE is the common popup constant, and writes it into those Data nodes through
        // changeSql.
        try {
            // 공통데이터셋 id 목록
            String[] sqlIdArr = new String[commonDataMap.size()];

            // 추출된 데이터셋 id를 배열로 변경함 (where in 쿼리)
            int idx = 0;
            for (Map.Entry<Integer, String> mapEntry : commonDataMap.entrySet()) {
                sqlIdArr[idx] = mapEntry.getValue();
                idx++;
            }

            DataBean param = new DataBean();
            param.add(sqlIdArr);

            // REPORT_CODE is fixed by the constant; only the SQL_ID list comes from the input.
            String sql = "  SELECT REPORT_CODE, SQL_ID, SQL_TEXT"
                    + "    FROM MTX_SQL A"
                    + "    WHERE REPORT_CODE = '" + StudioEnum.DS_SYS_COMMON_POPUP + "'  "
                    + "  AND SQL_ID IN (?) ";

            QueryHelper helper = new QueryHelper();
            sql = helper.generateSql(sql, param);
            List<Map> infos = helper.excute_select(sql, param);

            // Rows are keyed by SQL_ID. If two rows share an id, the later row wins.
            Map<String, String> commonSqlMap = new HashMap<String, String>();

            if (infos.size() > 0) {
                Map info = null;
                String sqlid = "";
                String sqltext = "";
                for (int i = 0; i < infos.size(); i++) {
                    info = infos.get(i);
                    sqlid = (String) info.get("SQL_ID");
                    sqltext = (String) info.get("SQL_TEXT");
                    commonSqlMap.put(sqlid, sqltext);
                }
            }

            // Ids with no stored row get an empty SQL in changeSql. Their old SQL is still
            // removed.
            this.changeSql(commonDataMap, commonSqlMap);

        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0142, this.getClass(), xpe);
        }

    }

    /**
     * @param commonDataMap
     *            공통데이터셋 정보 <br>
     *            <b>Map&lt;Integer commonDsIndex, String commonDsId&gt;</b>
     * @param sqlMap
     *            sql 항목 replace를 위한 key-sql Map <br>
     *            <b>Map&lt;String key,String sql&gt;: String key(dsCode)</b>
     * @throws XmlParsingException
     */
    public void changeSql(Map<Integer, String> commonDataMap, Map<String, String> sqlMap) throws XmlParsingException {
        // DataSources/Data[Id] 항목에 sql 등록
        Element rootElement = this.rootElement;
        // commonDataMap's keys must come from getDataMapByDsType on this same tree, because they
        // address positions in this Data list.
        Element eleDatasources = super.getChild(rootElement, XML_NODE_DATASOURCE, false);
        List<Element> childrenList = super.getChildrens(eleDatasources, XML_NODE_DATASET, false);
        Element eleData = null;

        String sql = "";
        String id = ""; // Id
        String isEncrypted = "";

        Element eleSql = null;
        Integer index = null;

        for (Map.Entry<Integer, String> mapEntry : commonDataMap.entrySet()) {
            index = mapEntry.getKey();
            eleData = childrenList.get(index);
            // dataset 항목 데이터 추출
            id = super.getAttribute(eleData, "Id", true);
            // A missing entry becomes an empty SQL and is written unencrypted. A found entry is
            // encrypted when the node's Encrypted flag is true, so getDataNode and
            // getSqlByReportXml can decrypt it again.
            sql = sqlMap.get(id);
            if (sql == null) {
                sql = "";
            } else {
                // 암호화여부
                isEncrypted = this.getAttribute(eleData, "Encrypted", false);
                if (isEncrypted == null || isEncrypted.length() <= 0) isEncrypted = "false";
                isEncrypted = isEncrypted.toLowerCase();
                if ("true".equals(isEncrypted)) {
                    sql = new Crypt().getEncrypt(sql);
                }
            }
            // 기존 sql 항목 삭제 --> sql 등록
            eleData.removeChild(XML_NODE_SQL);

            if (sql != null) {
                eleSql = new Element(XML_NODE_SQL);
                eleSql.setContent(new CDATA(sql));
                eleData.addContent(eleSql);
            }
        }
    }

    /**
     * 메타전용 layout xml 설정
     * 
     * @param bean
     * @return ReportXmlBean
     * @throws iStudioException
     */
    public ReportXmlBean getMetaDataSourceLayoutXml(ReportXmlBean bean) throws iStudioException {
        // Adds to a bean from parsing(). The template entry gets its LayoutXML text, then each
        // MetaDataSource child, except one Code value, is added as a shared meta dataset with its
        // own layout.
        try {
            MetaDataSourcesBean metaDataSources = bean.getMetaDataSources();

            // MetaDataSources/TemplateMeta 항목 추출
            Element eleMetaDataSources = super.getChild(this.rootElement, XML_NODE_METADATASOURCE, false);

            // The template entry is found by the Code attribute of TemplateMeta, the same key
            // getMetaDataSource used when it added the entry.
            if (metaDataSources != null) {
                Element eleTemplateMeta = this.getChild(eleMetaDataSources, "TemplateMeta", false);
                String code = this.getAttribute(eleTemplateMeta, "Code", false);
                MetaDataSetBean metaDataset = metaDataSources.get(code);
                metaDataset.setLayoutXml(getLayoutXml(eleTemplateMeta));
            }

            // eleCommonMetaList 파싱
            if (eleMetaDataSources == null) return bean;

            List<Element> eleCommonMetaList = super.getChildrens(eleMetaDataSources, "MetaDataSource", false);
            // With no MetaDataSource children the bean is returned with only the template layout
            // filled in.
            if (eleCommonMetaList.isEmpty()) return bean;

            // A bean is created only when parsing found no template, so shared entries can be
            // added even then.
            if (metaDataSources == null) metaDataSources = new MetaDataSourcesBean();

            // 공통 메타데이터셋 등록 (BIMATRIX_DRILLTODETAIL 제외)
            MetaDataSetBean metaDataset = null;
            Element tElement = null;

            for (int i = 0; i < eleCommonMetaList.size(); i++) {
                tElement = eleCommonMetaList.get(i);
                String code = this.getAttribute(tElement, "Code", false);

                // Entries with this Code are not added to the bean.
                if ("BIMATRIX_DRILLTODETAIL".equals(code)) continue;

                metaDataset = new MetaDataSetBean();
                metaDataset.setCode(code);
                metaDataset.setMetaCodes(this.getAttribute(tElement, "MetaCodes", false));
                metaDataset.setMetaName(this.getAttribute(tElement, "MetaName", false));
                metaDataset.setLayoutXml(getLayoutXml(tElement));

                metaDataSources.add(metaDataset);
            }

            // Set again so a newly created bean reaches the result. When the bean already existed,
            // this stores the same object.
            bean.setMetaDataSources(metaDataSources);
        } catch (XmlParsingException xpe) {
            throw new iStudioException(ErrorCode.ERR_0136, this.getClass(), xpe);
        }

        return bean;
    }

    /**
     * 레이아웃 xml 가져오기
     * 
     * @param tElement
     * @return String Layout XML
     * @throws XmlParsingException
     */
    public String getLayoutXml(Element tElement) throws XmlParsingException {
        // A missing LayoutXML child gives an empty string, never null.
        String layoutXml = "";

        Element layoutXmlEle = super.getChild(tElement, "LayoutXML", false);
        if (layoutXmlEle != null) {

            layoutXml = layoutXmlEle.getValue();
        }

        return layoutXml;
    }

    /**
     * meta layout 을 sql 로 변환
     * 
     * @param session
     * @param dataSources
     * @param key
     * @throws IOException
     * @throws ServiceCancelException
     * @throws iStudioException
     * @throws ServerConnectException
     * @throws XmlParsingException
     * @throws JDOMException
     * @throws MetaServerException
     */
    public void setDataSetSQL(HttpSession session, DataSourcesBean dataSources, String key) throws IOException, ServiceCancelException,
            iStudioException, ServerConnectException, XmlParsingException, JDOMException, MetaServerException {

        // For each dataset that has a MetaLayout, adds its parameters to the layout, sends the
        // layout to the meta cube server with the given key, and replaces the dataset's SQL with
        // the SQL parsed from the reply.
        DataSetBean dataSet;
        String metaLayout = null;
        // meta xml change sql

        for (int i = 0; i < dataSources.listSize(); i++) {
            dataSet = dataSources.get(i);

            metaLayout = dataSet.getMetaLayout();

            // Datasets whose Data node had no MetaLayout child keep the SQL read from the XML.
            if (metaLayout != null) {
                // 데이터셋 파라미터 추가
                metaLayout = new MetaXmlParser(metaLayout).addVariableItemNode(session, dataSet.getParams());

                // The first argument is null. The key and the closing flag are passed straight to
                // MetaCubeConnector, which defines their meaning.
                String metaResXml = new MetaCubeConnector().connect(null, key, metaLayout, true);
                loger.debug("ReportXmlParser.setDataSetSQL - metaResXml : " + metaResXml);

                // The response parser also receives the dataset. Only the SQL from its result is
                // copied back here, and it replaces any SQL the dataset held before.
                MetaMakeSQLResBean metabean = new MetaResXmlParser().parsing(metaResXml, dataSet);
                dataSet.setSql(metabean.getSql());
            }
        }
    }

}
