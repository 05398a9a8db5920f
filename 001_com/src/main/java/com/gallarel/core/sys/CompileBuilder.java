/*
 * Compiles the Java sources under WEB-INF/classes/matrix/resultset of a web root into
 * WEB-INF/classes with Ant's javac task. The classpath joins JVM path properties with the .jar
 * files directly in WEB-INF/lib. compile builds that classpath through getClasspath, sets up an
 * Ant Project rooted at the target folder, and runs the task. When the logger's source-delete
 * switch is on, it then removes the .java files from the source folder. Errors are logged and
 * rethrown to the caller.
 */
package com.gallarel.core.sys;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.Path;

/**
 * Java Compile
 */
public class CompileBuilder {

	// 로그 출력 객체
	static CLoger cloger = new CLoger();

	public CompileBuilder() {
		super();
	}

    /**
     * 클래스 컴파일 서비스 메서드
     * 
     * @param webroot
     * @throws Exception
     */
	public void compile( String webroot ) throws Exception
	{
		Project project	= null;
		Path path 		= null;
		Path srcpath 	= null;
		Javac javac 	= null;
		Class<?> clasz 		= null;
		Method method 	= null;
		Object object 	= null;
		 
		File file 		= null;
		File[] filels 	= null;
		String classpath = null;
		String sourcepath = null;
		String targetpath = null;
		String temp = null;
		// Context Root Path
		cloger.debug( "Context Root Path = " + webroot );
		// Source Path
		sourcepath = webroot + File.separator + "WEB-INF" + File.separator + "classes" + File.separator  + "matrix" + File.separator + "resultset";
		// Target Path
		targetpath = webroot + File.separator + "WEB-INF" + File.separator + "classes";
		// Ant Javac Compile
		try 
		{
			// May be an empty string if scanning WEB-INF/lib failed; compiling then goes on with
			// that path.
			classpath = getClasspath(webroot);
			// Ant Prject 생성
			project = new Project();
			project.setBasedir(targetpath);
			// init loads Ant's built-in task definitions, which createTask("javac") needs to
			// return a Javac task.
			project.init();
			// Ant Javac 태스크 설정
			javac = (Javac)project.createTask("javac");
			// 클래스 경로 설정
			path = new Path(project);
			path.setPath(classpath);
		
			if( XMatrix.DEBUG > 2 )
			{
				cloger.debug( "Source Path = \t" +  sourcepath );
				cloger.debug( "Target Path = \t" + targetpath );
				cloger.debug( "java.class.path = " + classpath );
			}
			// 소스 경로 설정
			srcpath	= new Path(project);
			srcpath.setPath( sourcepath );
			// Full Jdk
			clasz = Class.forName("com.sun.tools.javac.Main");
			object = clasz.newInstance();
			method = clasz.getMethod("compile", new String [] { }.getClass() );
			// Target Path 설정
			file = new File( targetpath );
			// Ant Javac 태스크 객체 설정값 세팅
			javac.setClasspath( path );
			// Classes are written in package folders under WEB-INF/classes, beside the source
			// folder.
			javac.setDestdir(file);
			javac.setSrcdir( srcpath );
			// Javac Compile
			javac.execute();
			// Source Delete 기능 활성
			if( cloger.issourcedelete() )
			{
				// Source Path 설정
				file = new File( sourcepath );
				// File 리스트 설정
				if( file != null )
				{
					filels = file.listFiles();
					for (int ii = 0; filels.length > ii; ii++)
					{
						temp = filels[ii].getName().toLowerCase();
						// The name is lowercased first, so "Report.JAVA" is deleted too; files
						// with other endings are kept.
						if( temp.substring( (temp.length() - ".java".length()) ).equals(".java") )
					    	filels[ii].delete();
					}
				}
			}
		}
		catch(Exception error)
		{
			cloger.error(error);
			// Rethrown after logging so the caller sees the compile failure.
			throw error;
		}
		finally
		{
			try{
				if( project != null)
					project = null;
				
				if( path != null )
					path = null;
				
				if( srcpath != null )
					srcpath = null;
				
				if( javac != null )
					javac = null;

				if( clasz != null )
					clasz = null;
				
				if( method != null )
					method = null;
				
				if( object != null )
					object = null;
				
				if( file != null )
					file = null;
				
				if( filels != null )
					filels = null;				
			}catch(Exception ignored){}
		}
	}

    /**
     * 클래스 컴파일 경로 탐색 메서드
     * 
     * @param webroot
     * @return 컴파일용 클래스 경로, 실패 시 빈 문자열
     */
	private String getClasspath( String webroot )
	{
		File file = null;
		File[] filels = null;
		String classpath = null;
		String path = null;
		String temp = null;
		try
		{
			// Example: with web root /app the result is these four properties, separated by
			// File.pathSeparator, followed by each jar path under /app/WEB-INF/lib.
			classpath = System.getProperty("java.class.path") +	File.pathSeparator + System.getProperty("sun.boot.class.path")+ 
				File.pathSeparator + System.getProperty("sun.boot.library.path") +	File.pathSeparator + System.getProperty("java.library.path");
			path = webroot + File.separator + "WEB-INF" + File.separator + "lib";
			
			file = new File( path );
			// File 리스트 설정
			filels = file.listFiles();
			
			for (int ii = 0; filels.length > ii; ii++)
			{
				temp = filels[ii].getAbsolutePath();
				// The path is not lowercased, so a file named "X.JAR" is left out of the
				// classpath.
				if( temp.substring( (temp.length() - ".jar".length()) ).equals(".jar") )
					classpath += File.pathSeparator + temp;

			}
			
			cloger.debug( "Classpath = " + classpath );
		}catch(Exception error)
		{
			cloger.error(error);
			// If WEB-INF/lib does not exist, listFiles returns null and the loop throws; the
			// result is then "" rather than a partial classpath.
			classpath = "";
		}
		finally
		{
			try{
				if( file != null )
					file = null;
				
				if( filels != null )
					filels = null;
			}catch(Exception ignored){}
		}
		
		
		return classpath;
	}
}
