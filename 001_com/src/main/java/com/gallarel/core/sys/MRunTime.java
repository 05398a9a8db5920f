/*
 * Calls a public String-returning method on a fresh instance of a class chosen by name at runtime,
 * passing up to five String arguments. Callers set the class name, method name, parameter array
 * and parameter count, then call execute. The count alone picks the signature, from zero to five
 * String parameters. A null or empty method name falls back to autorun. Failures are logged and
 * rethrown to the caller.
 */
package com.gallarel.core.sys;

import com.gallarel.common.CLoger;

import java.lang.reflect.Method;

/**
*    Matrix Run Time Class 
*/
public class MRunTime
{
    static	CLoger	cloger	= new CLoger();

    String  MRT_CLASSNAME     = null;       // classpath+class
    String  MRT_METHOD        = null;       // method
    /**
     * Must hold at least MRT_PARAMCOUNT entries. Only that many are passed and any extra are
     * ignored.
     */
    String  MRT_PARAM[]       = null;       // parameter
    /**
     * Valid range is 0 to 5. Any other value makes execute throw before any class is loaded.
     */
    int     MRT_PARAMCOUNT    = 0;

    /*
     *  MRT_CLASSNAME  set
     */
    public void   setClassName(String classname)   { this.MRT_CLASSNAME = classname;  }

    /*
     *  MRT_METHOD  set
     */
    public void   setMethod(String method)         { this.MRT_METHOD = method;  }

    /*
     *  MRT_Param set
     */
    public void   setParam(String param[ ])        { this.MRT_PARAM = param; }

    /*
     *  MRT_ParamCount set
     */
    public void   setParamCount(int cnt)           { this.MRT_PARAMCOUNT = cnt; }

    /*
     *  invokes the method by reflection and returns its String result
     */
    public String execute() throws Exception
    {
        Class<?>  clasz   	= null;
        Method    method 	= null;
        Object[]  object 	= null;

        Class[ ]  args      = null;
        String    value     = null;

        try
        {
            cloger.debug(new StringBuilder("execute: MRT_CLASSNAME = ").append(MRT_CLASSNAME).toString());
            cloger.debug(new StringBuilder("execute: MRT_PARAMCOUNT = ").append(MRT_PARAMCOUNT).toString());

            // Builds the parameter-type array and the argument array together so their lengths
            // always match. For a count of 2 with MRT_PARAM {"a","b","c"}, the lookup is for
            // (String, String) and the call passes "a" and "b".
            switch(MRT_PARAMCOUNT)
            {
                case 0 :
                {
                    args = new Class [ ]
                    {
                    };

                    object = new Object [ ]
                    {
                    };

                    break;
                }
                case 1 :
                {
                    args = new Class [ ]
                    {
                        java.lang.String.class
                    };

                    object = new Object [ ]
                    {
                        MRT_PARAM[0]
                    };
                    break;
                }
                case 2 :
                {
                    args = new Class [ ]
                    {
                        java.lang.String.class,
                        java.lang.String.class
                    };

                    object = new Object [ ]
                    {
                        MRT_PARAM[0],
                        MRT_PARAM[1]
                    };
                    break;
                }
                case 3 :
                {
                    args = new Class [ ]
                    {
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class
                    };

                    object = new Object [ ]
                    {
                        MRT_PARAM[0],
                        MRT_PARAM[1],
                        MRT_PARAM[2]
                    };
                    break;
                }
                case 4 :
                {
                    args = new Class [ ]
                    {
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class
                    };

                    object = new Object [ ]
                    {
                        MRT_PARAM[0],
                        MRT_PARAM[1],
                        MRT_PARAM[2],
                        MRT_PARAM[3]
                    };
                    break;
                }
                case 5 :
                {
                    args = new Class [ ]
                    {
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class,
                        java.lang.String.class
                    };

                    object = new Object [ ]
                    {
                        MRT_PARAM[0],
                        MRT_PARAM[1],
                        MRT_PARAM[2],
                        MRT_PARAM[3],
                        MRT_PARAM[4]
                    };
                    break;
                }
                default :
                {
                    // A negative count or one above five lands here.
                    throw new Exception("Parameter is error");
                }
            }

            // Overwrites the field, so the autorun default stays in place for later execute calls
            // on the same object.
            if(MRT_METHOD == null || MRT_METHOD.length( ) <= 0)     MRT_METHOD = "autorun";

            // MRT_CLASSNAME must be a fully qualified name that this class's loader can reach.
            clasz   = Class.forName(MRT_CLASSNAME);
            // getMethod finds only public methods, inherited ones included, whose parameter list
            // matches args exactly.
            method  = clasz.getMethod(MRT_METHOD, args);
            // A new instance is created on every call, so the class needs an accessible
            // no-argument constructor. A void target yields null, and any non-String return value
            // makes the cast throw.
            value  = (String)method.invoke(clasz.newInstance(), object);
        }
        catch(Exception error)
        {
            // Logs the failure and still passes the same exception on, so callers see the original
            // cause.
            cloger.error(error);
            throw error;
        }
        finally
        {
            if(clasz != null)   clasz = null;
            if(method != null)  method = null;
            if(object != null)  object = null;
        }

        return value;
    }
}
