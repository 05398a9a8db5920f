/*
 * Turns a report definition written in JSON into a ReportXmlBean. The constructor parses the text
 * once into rootObject. parsing(...) then builds the report header from the ReportInfo object and
 * adds one DataSetBean for each entry of DataSources.Datas. getDataNode reads each data-source
 * object and hands its Params, Filters, Orders, AfterFilters and TreeFieldInfo sections to the
 * getDataNode_* helpers. All methods share rootObject, the dsQueryMode flag set by parsing, and
 * procStep, a stage label that each step overwrites and writes to the debug log. Failures surface
 * as iStudioException, with an error code chosen per stage.
 */
package com.gallarel.istudio.comm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.gallarel.Data.DataAfterFilterBean;
import com.gallarel.common.Crypt;
import com.gallarel.istudio.bean.DataFilterConditionBean;
import com.gallarel.istudio.bean.DataFiltersBean;
import com.gallarel.istudio.bean.DataOrderBean;
import com.gallarel.istudio.bean.DataParamBean;
import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.DataSourcesBean;
import com.gallarel.istudio.bean.DataTreeFieldBean;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.exception.JsonParsingException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportJsonParser extends JsonUtil {
  /**
   * Kept so that parsing can copy the raw input text into the bean through setInputXml.
   */
  protected String inputJson = "";
  protected JsonObject rootObject = null;
  /**
   * Mutable stage label that each stage replaces before logging. After a call it holds the label
   * of the last helper that ran, not the label of the caller.
   */
  protected String procStep = "[Json] step-00-Init";
  /**
   * Stays false until parsing(boolean) sets it. getDataSources passes it as the flag for the
   * DataSources and Datas lookups, so calling getDataSources directly uses false.
   */
  private boolean dsQueryMode = false;
  protected StudioLogger loger;

  public ReportJsonParser(String inputJson) throws iStudioException {
    this.loger = new StudioLogger();
    try {
      this.loger.debug(this.procStep);
      
      this.inputJson = inputJson;
      // Only a JsonSyntaxException is translated to ERR_0131 here. The root object is parsed once
      // and reused by every later getter.
      this.rootObject = getRootObject(inputJson);
    }
    catch (JsonSyntaxException e) {
      throw new iStudioException(ErrorCode.ERR_0131, getClass(), e);
    }
  }

  /**
   * Delegates all the reading and only adds the SQL execution type afterwards, so none of the
   * section readers sees that type.
   */
  public ReportXmlBean parsing(boolean dsQueryMode, String sqlExecuteType) throws iStudioException { ReportXmlBean bean = parsing(dsQueryMode);
    bean.setSqlExecuteType(sqlExecuteType);
    return bean; }
  
  public ReportXmlBean parsing(boolean dsQueryMode) throws iStudioException {
    this.procStep = "[Json] step-01-parsing";
    
    // Must be set before getDataSources runs, because that method reads this field instead of
    // taking a parameter.
    this.dsQueryMode = dsQueryMode;
    ReportXmlBean bean = new ReportXmlBean();
    
    bean.setInputXml(this.inputJson);
    this.procStep = "[Json] step-02-Setting Report Info";
    // Report info is read first, so an exception from getReportInfo stops the run before any data
    // source is read.
    bean.setReportInfo(getReportInfo());
    
    this.procStep = "[Json] step-03-Setting Data Sources";
    bean.setDataSources(getDataSources());
    
    return bean;
  }
  
  public ReportInfoBean getReportInfo() throws iStudioException {
    ReportInfoBean rptInfo = new ReportInfoBean();
    try {
      this.loger.debug(this.procStep);
      

      // ReportInfo is looked up with the flag set to true, while DataSources follows dsQueryMode.
      JsonObject objReportInfo = getJsonObject(this.rootObject, "ReportInfo", true);
      

      // The module code comes from a constant; the JSON is not consulted for it.
      rptInfo.setModuleCode(StudioEnum.ISTUDIO_MODULE_CODE);
      rptInfo.setReportCode(getAsString(objReportInfo, "ReportCode", false));
      rptInfo.setFolderCode(getAsString(objReportInfo, "FolderCode", false));
      rptInfo.setSavePath(getAsString(objReportInfo, "SavePath", false));
      rptInfo.setReportName(getAsString(objReportInfo, "ReportName", false));
      rptInfo.setReportDesc(getAsString(objReportInfo, "Description", false));
      rptInfo.setWriter(getAsString(objReportInfo, "Writer", false));
      rptInfo.setWriteDate(getAsString(objReportInfo, "WriteDate", false));
      rptInfo.setEditor(getAsString(objReportInfo, "Editor", false));
      rptInfo.setEditDate(getAsString(objReportInfo, "EditDate", false));
      
      return rptInfo;
    }
    catch (JsonParsingException e) {
      // Both catch branches map to ERR_0132 with the cause attached, whether the failure is the
      // parser's own exception or any other exception.
      throw new iStudioException(ErrorCode.ERR_0132, getClass(), e);
    }
    catch (Exception e) {
      throw new iStudioException(ErrorCode.ERR_0132, getClass(), e);
    }
  }
  
  public DataSourcesBean getDataSources() throws iStudioException {
    DataSourcesBean dataSources = new DataSourcesBean();
    
    try {
      this.loger.debug(this.procStep);
      

      // The null checks below let a missing DataSources object or Datas array produce an empty
      // DataSourcesBean instead of a failure.
      JsonObject objDatasources = getJsonObject(this.rootObject, "DataSources", this.dsQueryMode);
      

      if (objDatasources != null) {
        JsonArray dataSourceList = getJsonArray(objDatasources, "Datas", this.dsQueryMode);
        if (dataSourceList != null) {
          DataSetBean dataset = null;
          JsonObject jsonObject = null;
          
          int i = 0;
          for (i = 0; i < dataSourceList.size(); i++) {
            // The index goes into procStep so the debug line logged by getDataNode shows which
            // entry was being read; for example, "cnt:2" is the third entry.
            this.procStep = ("[Json] step-04-Setting Data (cnt:" + i + ")");
            // Gson's getAsJsonObject throws if an entry is not a JSON object. The broad catch
            // below turns that into ERR_0133.
            jsonObject = dataSourceList.get(i).getAsJsonObject();
            dataset = getDataNode(jsonObject);
            dataSources.add(dataset);
          }
        }
      }
      return dataSources;
    }
    catch (JsonParsingException e) {
      throw new iStudioException(ErrorCode.ERR_0133, getClass(), e);
    }
    catch (Exception e) {
      // Also catches runtime failures from getDataNode, such as a NumberFormatException from a
      // non-numeric PageSize, and wraps them as ERR_0133.
      throw new iStudioException(ErrorCode.ERR_0133, getClass(), e); }
  }
  
  /**
   * Builds one data set from a Datas entry in three steps: scalar fields, then SQL decryption,
   * then the nested sections. Id and Name are read with the flag set to true and every other
   * scalar with it set to false.
   */
  public DataSetBean getDataNode(JsonObject jsonObject) throws JsonParsingException {
    this.loger.debug(this.procStep);
    DataSetBean dataset = new DataSetBean();
    // Every data set read by this parser gets the fixed type "E".
    dataset.setType("E");
    
    dataset.setCode(getAsString(jsonObject, "Id", true));
    dataset.setName(getAsString(jsonObject, "Name", true));
    
    dataset.setUseMeta(getAsString(jsonObject, "UseMeta", false));
    dataset.setUseCache(getAsString(jsonObject, "UseCache", false));
    dataset.setDsType(getAsString(jsonObject, "DSType", false));
    
    dataset.setConnectionCode(getAsString(jsonObject, "ConnectionCode", false));
    dataset.setDistinctColumnName(getAsString(jsonObject, "DistinctColumnName", false));
    
    String outType = getAsString(jsonObject, "OutType", false);
    // An empty OutType falls back to StudioEnum.DS_OUT_TYPE_DATATABLE; any non-empty value is kept
    // as given.
    dataset.setOutType(outType.length() > 0 ? outType : StudioEnum.DS_OUT_TYPE_DATATABLE);
    
    // The check ignores case, so "TRUE" or "True" marks the set as encrypted. An empty value or
    // any other text, such as "yes", leaves setEncrypted uncalled.
    String isEncrypted = getAsString(jsonObject, "Encrypted", false);
    if ((isEncrypted == null) || (isEncrypted.length() <= 0)) {
      isEncrypted = "false";
    }
    isEncrypted = isEncrypted.toLowerCase();
    if ("true".equals(isEncrypted)) {
      dataset.setEncrypted(true);
    }
    this.loger.debug("ReportJsonParser.getDataNode() isEncrypted : " + dataset.isEncrypted());
    

    // An empty PageSize or PageIndex becomes "0" before Integer.parseInt. For example, PageSize ""
    // and PageIndex "3" give page size 0 and index 3. A non-numeric value throws
    // NumberFormatException from here.
    String pageSize = getAsString(jsonObject, "PageSize", false);
    if (pageSize.length() <= 0) {
      pageSize = "0";
    }
    
    String pageIndex = getAsString(jsonObject, "PageIndex", false);
    if (pageIndex.length() <= 0) {
      pageIndex = "0";
    }
    
    dataset.setPageSize(Integer.parseInt(pageSize));
    dataset.setPageIndex(Integer.parseInt(pageIndex));
    

    // Decryption depends on the Encrypted flag parsed above, so that block has to stay before this
    // one. When getDecrypt returns null, the error is logged and null is still stored as the SQL.
    String sql = getAsString(jsonObject, "SQL", false);
    if (sql != null) {
      if (dataset.isEncrypted()) {
        sql = new Crypt().getDecrypt(sql);
        if (sql == null)
          this.loger.error(this.procStep, getClass(), "SQL Decrypt Error");
      }
      dataset.setSql(sql);
    }
    


    // Each helper overwrites procStep with its own section label. A missing section gives an empty
    // list or bean, except TreeFieldInfo, which gives null.
    DataParamsBean params = getDataNode_params(jsonObject);
    List<DataFiltersBean> filters = getDataNode_filters(jsonObject);
    List<DataOrderBean> orders = getDataNode_orders(jsonObject);
    List<DataAfterFilterBean> afterFilters = getDataNode_afterFilters(jsonObject);
    DataTreeFieldBean treeFieldInfo = getDataNode_treeFieldInfo(jsonObject);
    
    dataset.setParams(params);
    dataset.setFilterList(filters);
    dataset.setAfterFilterList(afterFilters);
    dataset.setOrderList(orders);
    dataset.setTreeFieldInfo(treeFieldInfo);
    
    return dataset;
  }
  


  /**
   * Builds the parameter list from the optional Params array; when the array is absent, an empty
   * DataParamsBean is returned.
   */
  public DataParamsBean getDataNode_params(JsonObject parentJsonObject)
    throws JsonParsingException
  {
    DataParamsBean params = new DataParamsBean();
    this.procStep = "[Json] step-03-Setting Datasources - Params";
    this.loger.debug(this.procStep);
    JsonArray paramList = getJsonArray(parentJsonObject, "Params", false);
    if (paramList != null) {
      JsonObject jsonObject = null;
      DataParamBean param = null;
      ArrayList<String> valueList = null;
      String paramKey = "";
      for (int i = 0; i < paramList.size(); i++) {
        jsonObject = paramList.get(i).getAsJsonObject();
        param = new DataParamBean();
        
        paramKey = getAsString(jsonObject, "Name", true);
        // Only one leading colon is stripped: ":deptCode" becomes "deptCode" and "::x" becomes
        // ":x". A colon anywhere else in the name is kept.
        if (paramKey.indexOf(":") == 0) {
          paramKey = paramKey.substring(1);
        }
        param.setName(paramKey);
        param.setDataType(getAsString(jsonObject, "ParamType", false));
        
        // Value is read as an array of strings and stored as the parameter's value list unchanged.
        valueList = getAsArray(jsonObject, "Value", false);
        param.setValue(valueList);
        
        params.add(param);
      }
    }
    
    return params;
  }
  
  /**
   * Reads the optional Filters array; each entry becomes a DataFiltersBean with its list of
   * conditions.
   */
  public List<DataFiltersBean> getDataNode_filters(JsonObject parentJsonObject) throws JsonParsingException
  {
    List<DataFiltersBean> filters = new ArrayList<>();
    this.procStep = "[Json] step-03-Setting Datasources - Filters";
    this.loger.debug(this.procStep);
    
    JsonArray objFilters = getJsonArray(parentJsonObject, "Filters", false);
    if (objFilters != null) {
      JsonObject filterObj = null;
      String type = "";
      DataFiltersBean filter = null;
      JsonArray condList = null;
      JsonObject t_cond = null;
      DataFilterConditionBean cond = null;
      for (int i = 0; i < objFilters.size(); i++) {
        filterObj = objFilters.get(i).getAsJsonObject();
        
        filter = new DataFiltersBean();
        
        type = getAsString(filterObj, "Type", true);
        filter.setType(type);
        filter.setColumnName(getAsString(filterObj, "ColumnName", true));
        filter.setOperator(getAsString(filterObj, "Operator", false));
        filter.setIsAnd(getAsString(filterObj, "IsAnd", false));
        
        condList = getJsonArray(filterObj, "Condition", false);
        if (condList != null) {
          for (int j = 0; j < condList.size(); j++) {
            t_cond = condList.get(j).getAsJsonObject();
            
            cond = new DataFilterConditionBean();
            cond.setValue(getAsString(t_cond, "Value", true));
            cond.setOperator(getAsString(t_cond, "Operator", false));
            // Each condition takes its data type from the enclosing filter's Type, not from its
            // own JSON.
            cond.setDataType(type);
            filter.addfilterCondition(cond);
          }
          // The filter is added only inside this branch, so a filter with no Condition array is
          // left out of the result rather than kept with no conditions.
          filters.add(filter);
        }
      }
    }
    
    return filters;
  }
  
  /**
   * Reads each Orders entry into a column name and type pair, keeping array order; when Orders is
   * absent the list is empty.
   */
  public List<DataOrderBean> getDataNode_orders(JsonObject parentJsonObject)
    throws JsonParsingException
  {
    List<DataOrderBean> orders = new ArrayList<>();
    this.procStep = "[Json] step-03-Setting Datasources - Orders";
    this.loger.debug(this.procStep);
    
    JsonArray objOrders = getJsonArray(parentJsonObject, "Orders", false);
    if (objOrders != null) {
      JsonObject jsonObject = null;
      DataOrderBean order = null;
      for (int i = 0; i < objOrders.size(); i++) {
        jsonObject = objOrders.get(i).getAsJsonObject();
        order = new DataOrderBean();
        order.setColumnName(getAsString(jsonObject, "ColumnName", true));
        order.setType(getAsString(jsonObject, "Type", true));
        
        orders.add(order);
      }
    }
    return orders;
  }
  
  /**
   * Reads AfterFilters entries. ColumnName, Type, Keyword and Operator use the flag-true lookup,
   * and the IsAnd and three Use* switches use the flag-false lookup; all are stored as strings.
   */
  private List<DataAfterFilterBean> getDataNode_afterFilters(JsonObject parentJsonObject) throws JsonParsingException
  {
    List<DataAfterFilterBean> filters = new ArrayList<>();
    this.procStep = "[Json] step-03-Setting Datasources - Filters";
    this.loger.debug(this.procStep);
    
    JsonArray objAfterFilters = getJsonArray(parentJsonObject, "AfterFilters", false);
    if (objAfterFilters != null) {
      JsonObject jsonObject = null;
      DataAfterFilterBean filter = null;
      for (int i = 0; i < objAfterFilters.size(); i++) {
        jsonObject = objAfterFilters.get(i).getAsJsonObject();
        filter = new DataAfterFilterBean();
        filter.setType(getAsString(jsonObject, "Type", true));
        filter.setIsAnd(getAsString(jsonObject, "IsAnd", false));
        filter.setColumnName(getAsString(jsonObject, "ColumnName", true));
        filter.setKeyword(getAsString(jsonObject, "Keyword", true));
        filter.setOperator(getAsString(jsonObject, "Operator", true));
        
        filter.setUseUpperCase(getAsString(jsonObject, "UseUpperCase", false));
        filter.setUseAndFilter(getAsString(jsonObject, "UseAndFilter", false));
        filter.setUseOrFilter(getAsString(jsonObject, "UseOrFilter", false));
        
        filters.add(filter);
      }
    }
    
    return filters;
  }
  

  /**
   * Returns null, not an empty bean, when TreeFieldInfo is absent, so code reading
   * getTreeFieldInfo must allow for null. The bean created above the check is then discarded.
   */
  private DataTreeFieldBean getDataNode_treeFieldInfo(JsonObject parentJsonObject)
    throws JsonParsingException
  {
    DataTreeFieldBean treeFieldInfo = new DataTreeFieldBean();
    this.procStep = "[Json] step-03-Setting Datasources - TreeFieldInfo";
    this.loger.debug(this.procStep);
    
    JsonObject objTreeFields = getJsonObject(parentJsonObject, "TreeFieldInfo", false);
    if (objTreeFields == null) {
      return null;
    }
    
    // Field mapping: JSON Code becomes the key field name, Value the value field name, ParentCode
    // the parent field name and Caption the caption field name.
    treeFieldInfo.setKeyFieldName(getAsString(objTreeFields, "Code", true));
    treeFieldInfo.setValueFieldName(getAsString(objTreeFields, "Value", true));
    
    treeFieldInfo.setParentFieldName(getAsString(objTreeFields, "ParentCode", true));
    treeFieldInfo.setCaptionFieldName(getAsString(objTreeFields, "Caption", true));
    
    return treeFieldInfo;
  }
}
