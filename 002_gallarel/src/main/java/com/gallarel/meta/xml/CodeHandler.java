/*
 * A SAX handler that collects dotted code values from the attributes of MetaItemProperty elements
 * in an XML layout document. Two flags carry state between callbacks: isMergeView suspends all
 * collection from the start to the end of a MergeViewLayoutInfo element, and isCheckNode decides
 * whether item properties are examined. SelectedItems with controlType 9, FilteredItems or
 * AnalysisFilteredItems set isCheckNode, and UserDefineItems clears it; it is not reset when those
 * elements close. Depending on ItemType, codes come either from bracketed formula text or from
 * plain attributes, and every accepted value lands in hCodes, read through getCodes after parsing.
 */
package com.gallarel.meta.xml;

import com.gallarel.common.CLoger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CodeHandler extends DefaultHandler  
{
	private static final String NODE_ITEM_PROP			= "MetaItemProperty";
	private static final String NODE_SELECT_ITEM		= "SelectedItems";	
	private static final String NODE_FILTER_ITEM		= "FilteredItems";	
	private static final String NODE_ANALYSIS_ITEM		= "AnalysisFilteredItems";
	private static final String MERGE_VIEW_INFO			= "MergeViewLayoutInfo";
	
	protected static CLoger cloger = new CLoger();
	
	/**
	 * Value of controlType that lets a SelectedItems element enable checking; any other value
	 * leaves isCheckNode as it was.
	 */
	final static String CONTROL_TYPE_ALL = "9";
	
	private HashSet<String> hCodes = new HashSet<String>();
	private boolean isCheckNode = false;
	private boolean isMergeView = false;
	
	public CodeHandler()
	{
		
	}
	
    public void startElement(String _sUri, String _sLocalName, String _sQName,Attributes _attr) throws SAXException 
    {
    	if (_sLocalName.equals(MERGE_VIEW_INFO))
    	{
    		isMergeView = true;
    	}
    	
    	// Inside a merge-view block nothing below runs, including flag changes, so isCheckNode
    	// keeps its value from before the block.
    	if (!isMergeView)
    	{
    		if (_sLocalName.equals(NODE_SELECT_ITEM))
    		{
    			String sourceCode = _attr.getValue("controlType");
    			if (sourceCode.equals(CONTROL_TYPE_ALL))
    			{
    				isCheckNode = true;
    			}
    		}
    		else if (_sLocalName.equals(NODE_FILTER_ITEM) || _sLocalName.equals(NODE_ANALYSIS_ITEM))
    		{
    			isCheckNode = true;
    		}
    		else if (_sLocalName.equals("UserDefineItems"))
        	{
        		isCheckNode = false;
        	}
        	
        	
        	if (_sLocalName.equals(NODE_ITEM_PROP) && isCheckNode)
        	{
        		// 将所有要取的码值字段关键字名放入List中
        		String[] codesKey = {"Code", "SourceCode", "Formula", "FormulaEx", "PhysicalCode", "GroupCode"};
        		ArrayList<String> codeList = new ArrayList<String>();
        		for(int i = 0; i < codesKey.length; i++) 
        		{
        			String code = codesKey[i];
        			if (code != null)
        			{
        				codeList.add(code);
        			}
        		}
        		
        		// 取指标类型的码值
        		String itemType = _attr.getValue("ItemType");
        		// 公式类项目只从Formula/FormulaEx中取码值
            	if (itemType.equals("2") || itemType.equals("7"))
        		{
        			// Types 2 and 7 read only the two formula attributes; types 1, 4, 6, 8 and 10
        			// scan all six keys; any other ItemType contributes nothing.
        			formulaCodeCheck(_attr.getValue("Formula")); 		
        			formulaCodeCheck(_attr.getValue("FormulaEx"));  
        		}
            	else if (itemType.equals("1") || itemType.equals("4") 
            			|| itemType.equals("6") || itemType.equals("8") || itemType.equals("10"))
        		{
            		codeFormatCheck(codeList, _attr);
        		}
        	}
    	}
    }
    
    
    // ArrayList<String> 码值关键字名
    // Attributes 属性
    private void codeFormatCheck(ArrayList<String> codes, Attributes attr)
    {
    	// Formula keys go through bracket parsing; any other value is kept whole if splitting on
    	// dots yields at least four parts, so A.1.2.3 is kept while A.1.2 and A.1.2. (trailing
    	// empty part dropped by split) are not.
    	for(int i = 0; i < codes.size(); i++)
		{
			String orgCode = codes.get(i);
			String value =  attr.getValue(orgCode);
			// Values longer than 256 characters are skipped entirely.
			if ((value != null) && (value.length() <= 256))
			{
				if (orgCode.equals("Formula") || orgCode.equals("FormulaEx"))
				{
					// 公式里所包含的码值需要单独取出
					formulaCodeCheck(value);
				}
				else
				{
					// 每个码值的字段间隔通常为3个符号，硬编码，不建议直接修改
					String[] codeInfo = value.split("\\.");
					if (codeInfo.length >= 4)
					{
						hCodes.add(value);
					}
				}
			}
		}
    }
	
	
	private void formulaCodeCheck(String orgCodeValue)
	{
		if (orgCodeValue == null)
		{
			return;
		}
		// Matches are gathered in a local set and merged into hCodes once at the end.
		HashSet<String> hFormula = new HashSet<String>();
		// 公式的码值存放格式：
		// [台词应.2000000250.2000000530.2000001087][形象应.2000000250.2000000585.2000001293]
		StringTokenizer st = new StringTokenizer(orgCodeValue, "[]");
		
		// 每个码值的字段间隔通常为3个符号，硬编码，不建议直接修改
		while (st.hasMoreTokens()) 
		{
			// Tokens are the trimmed text between any bracket characters, so [X.1.2.3]+[Y.4.5.6]
			// yields X.1.2.3, + and Y.4.5.6; the plus is dropped because it lacks a dot and four
			// parts.
			String value = st.nextToken().trim();
			if((value.indexOf(".") >= 0) && (value.length() <= 256))
			{
				String[] codeFormat = value.split("\\.");
				if (codeFormat.length >= 4)
				{
					hFormula.add(value);
				}
			}
		}
		
		if (hFormula.size() > 0)
		{
			hCodes.addAll(hFormula);
		}
	}

	public void characters(char[] _czValue, int _nStart, int _nLength)  throws SAXException
	{
        // Element text is not used; the method builds a string and returns without storing it.
        String sValue = new String(_czValue, _nStart, _nLength);
        if ((sValue == null) || (sValue.length() == 0))
        {
        	return;
        }
    }

	public void endElement(String _sUri, String _sLocalName, String _sName) throws SAXException 
	{
		// Leaving the merge-view block re-enables processing; isCheckNode is left unchanged here.
		if (_sLocalName.equals(MERGE_VIEW_INFO))
		{
			isMergeView = false;
		}
	}
 
	/**
	 * Returns the set itself, accumulated over every document parsed with this handler.
	 */
	public HashSet<String> getCodes()
	{
		return hCodes;
	}
}
