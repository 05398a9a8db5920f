/*
 * Compiles the Java sources under WEB-INF/classes/matrix/pools of a web application into
 * WEB-INF/classes using Ant's javac task, and can then delete those sources. compile gets its
 * classpath from getClasspath. That classpath joins the running JVM's class path properties, the
 * JDK tools.jar when it is found next to java.home, and every jar in WEB-INF/lib. When compile
 * fails, it logs the error and rethrows it. When getClasspath fails, it logs the error and returns
 * an empty classpath. Both record the exception message in ErrorMessage.
 */
package com.gallarel.common.jco;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.util.Util;

import java.io.File;
import java.lang.reflect.Method;

public class Compile 
{
    protected   CLoger           cloger                   = new CLoger();
    protected   static    Message    m_Message        		= new Message();
    protected   ConnectionWAS    connectwas           	= new ConnectionWAS();
    protected   com.gallarel.common.Crypt m_Crypt    		= new com.gallarel.common.Crypt();
    /**
     * Holds the message of the last exception caught by compile or getClasspath; each failure
     * overwrites it and a successful run does not clear it.
     */
    protected   String           ErrorMessage         	= null;
    protected   int              m_DBKind                 = 0;

    /**
     * webroot is the context root. Sources are read from webroot/WEB-INF/classes/matrix/pools and
     * written under webroot/WEB-INF/classes, so a class in package matrix.pools lands beside its
     * own source file.
     */
    public void compile(String webroot) throws Exception
    {
        org.apache.tools.ant.Project    project = null;
        org.apache.tools.ant.types.Path path    = null;
        org.apache.tools.ant.types.Path srcpath = null;
        org.apache.tools.ant.taskdefs.Javac javac   = null;
        Class   clasz   = null;
        Method  method  = null;
        Object  object  = null;
        File    file    = null;
        File[]  filels  = null;
        String  classpath   = null;
        String  sourcepath  = null;
        String  targetpath  = null;
        String  temp        = null;

        cloger.core("Context Root Path = " + webroot);
        
        sourcepath  =   webroot  +   File.separator + "WEB-INF"  + File.separator + "classes" + File.separator + "matrix" + File.separator + "pools";
        targetpath  =   webroot  +   File.separator + "WEB-INF"  + File.separator + "classes";
        
        try
        {
            classpath   =   getClasspath(webroot);

            project =   new org.apache.tools.ant.Project();
            project.setBasedir(targetpath);
            // The project must be initialised before createTask, because init registers the
            // built-in task definitions, such as javac, that createTask looks up by name.
            project.init();

            javac   =   (org.apache.tools.ant.taskdefs.Javac)project.createTask("javac");
            path    =   new org.apache.tools.ant.types.Path(project);
            path.setPath(classpath);

            cloger.core("Source Path = \t" + sourcepath);
            cloger.core("Target Path = \t" + targetpath);
            cloger.core("java.class.path = "  + classpath);

            srcpath =   new  org.apache.tools.ant.types.Path(project);
            srcpath.setPath(sourcepath);

            // Loading the JDK compiler class here makes compile fail before javac runs when the
            // runtime lacks the javac classes; the catch below logs that error and rethrows it.
            clasz   =   Class.forName("com.sun.tools.javac.Main");
            object  =   clasz.newInstance();
            method  =   clasz.getMethod("compile",new String[0].getClass());

            // Compile .java --> .class
            file    =   new File(targetpath);
            javac.setClasspath(path);
            javac.setDestdir(file);
            javac.setSrcdir(srcpath);
            // Runs javac over the sources under srcpath. Ant compiles only sources whose class
            // file is missing or older, and a compile error throws, which skips the deletion
            // below.
            javac.execute();

            // Delete the generated pool sources after compiling
            if (cloger.issourcedelete())
            {
                cloger.core("Delete File = " + sourcepath);

                file    =   null;
                file    =   new File(sourcepath);
                if (file != null)
                {
                    // listFiles returns null when sourcepath is not a directory; the loop then
                    // throws, and the catch logs the error and rethrows it.
                    filels   =   file.listFiles();
                    for (int ii =   0; filels.length>ii; ii++)
                    {
                        temp    =   filels[ii].getName().toLowerCase();

                        if(Util.isEmpty(temp)) continue;

                        if (temp.indexOf(".java") >= 0)
                        {

                            // Deletes only names that end with .java, and the test ignores case
                            // because temp was lowercased. Pool1.JAVA is removed, while
                            // pool1.java.bak contains .java but does not end with it and is kept;
                            // compiled .class files are left alone.
                            if (temp.substring(temp.length()-".java".length()).equals(".java"))
                            {
                                filels[ii].delete();
                            }
                        }
                    }
                }
            }
            return;
        }
        catch(Exception error)
        {
            ErrorMessage    = error.getMessage();
            cloger.error("Compile.compile Error : " + ErrorMessage);
            throw error;
        }
        finally
        {
            try
            {
                // Clearing these locals only drops references held by this call; nothing is closed
                // or reset outside it.
                if(project != null) project  =   null;
                if(path != null) path =   null;
                if(srcpath != null) srcpath=   null;
                if(javac != null) javac  =   null;
                if(clasz != null) clasz  =   null;
                if(method != null) method =   null;
                if(object != null) object =   null;
                if(file != null) file   =   null;
                if(filels != null) filels =   null;
            }
            catch(Exception error) {}
        }
    }
    /**
     * Builds a classpath joined with File.pathSeparator in this order: tools.jar if found,
     * java.class.path, sun.boot.class.path, sun.boot.library.path, java.library.path, then the
     * WEB-INF/lib jars. A system property that is not set is concatenated as the text null.
     */
    private String getClasspath(String webroot)
    {
        File    file    = null;
        File[]  filels  = null;
        
        String  classpath   = null;
        String  path        = null;
        String  temp        = null;

        try
        {

            temp    =   System.getProperty("java.home");
        	cloger.core("Java Home = " + temp);

            if (Util.isEmpty(temp))
            {
                classpath   =   System.getProperty("java.class.path") +
                                File.pathSeparator + System.getProperty("sun.boot.class.path") +
                                File.pathSeparator + System.getProperty("sun.boot.library.path") +
                                File.pathSeparator + System.getProperty("java.library.path");
            }
            else
            {
                // Derives the JDK lib directory by replacing every occurrence of jre in java.home
                // with lib, so /opt/jdk/jre becomes /opt/jdk/lib/tools.jar. If the resulting file
                // does not exist, tools.jar is left out.
                path    =   temp.replaceAll("jre","lib") +
                            File.separator + "tools.jar";
                if (cloger.existFile(path))
                {
                    classpath   =   path + File.pathSeparator +
                                    System.getProperty("java.class.path") +
                                    File.pathSeparator + System.getProperty("sun.boot.class.path")+
                                    File.pathSeparator + System.getProperty("sun.boot.library.path") +
                                    File.pathSeparator + System.getProperty("java.library.path");
                }
                else
                {
                    classpath   =   System.getProperty("java.class.path") +
                                    File.pathSeparator + System.getProperty("sun.boot.class.path")+
                                    File.pathSeparator + System.getProperty("sun.boot.library.path") +
                                    File.pathSeparator + System.getProperty("java.library.path");
                }
            }

            path    =   webroot  +   File.separator + "WEB-INF"  + File.separator + "lib";
            cloger.core("WEB-INF/lib : Path = " + path);

            file    =   null;
            file    =   new File(path);
            // If WEB-INF/lib is missing, listFiles returns null and the loop throws. The method
            // then returns an empty string instead of the JVM entries built above.
            filels  =   file.listFiles();

            for (int ii =   0; filels.length>ii; ii++)
            {
                temp    =   filels[ii].getAbsolutePath();
                if (temp.indexOf(".jar") >= 0)
                {
                    // Unlike the source deletion in compile, this suffix test is case-sensitive
                    // and checks the absolute path, so lib/a.jar is added but lib/B.JAR is not.
                    if (temp.substring(temp.length()-".jar".length()).equals(".jar"))
                    {
                        classpath   =   classpath + File.pathSeparator + temp;
                    }
                }
            }
            cloger.core("Classpath = " + classpath);
            return classpath;
        }
        catch(Exception error)
        {
            ErrorMessage    = error.getMessage();
            cloger.error("Compile.getClasspath Error : " + ErrorMessage);
            // The empty string goes back to compile, which then sets an empty classpath on javac
            // rather than stopping here.
            return  "";
        }
        finally
        {
            try
            {
                if(file  !=  null) file =   null;
                if(filels  !=  null) filels =   null;
            }
            catch(Exception error) {}
        }
    }
}
