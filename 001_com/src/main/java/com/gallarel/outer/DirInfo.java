/*
 * Lists the entries of a directory for a browser-style view. Each entry becomes a Hashtable with
 * MODE ("DIR" or "FIL"), FILE (absolute path) and NAME, collected in a Vector. A ".." entry comes
 * first unless the requested directory equals the base directory. The requested path must contain
 * the base directory string, and any failure yields an empty Vector with ErrorCode and
 * ErrorMessage set.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <pre>
 * << Matrix Framework Module >>
 *  - 파일/디렉토리 정보를 구하는 클래스   
 * </pre>
 * 
 */
public class DirInfo {
	
	/**
	 * A logger shared by all instances.
	 */
	static CLoger cloger = new CLoger();
	
	/**
	 * Set to "-1" together with ErrorMessage whenever a listing fails, and never reset by a later
	 * successful call.
	 */
	String	  ErrorCode		= null;
	String	  ErrorMessage 	= null;

	public DirInfo()	{
		
	}
	
	/**
	 * Returns a typed Vector, with one Hashtable per entry under the same keys as the ".." row.
	 * The list is never null: it is empty on error.
	 */
	public Vector<Hashtable<String, String>> getDirs(String initdir, String dir)	{
		Vector<Hashtable<String, String>> Vect = null;
		Hashtable<String, String> HT = null;
		File		DirFile	= null;
		File[]		Files	= null;
		String		Mode	= null;
		String		Path	= null;
		String		Name	= null;
		
		try	{
			cloger.debug("Init Dir = " + initdir + ", Dir = " + dir);
			// This is a substring test, so any dir that contains initdir passes. For example,
			// initdir "/srv/app" and dir "/srv/app/docs" give an index of 0, which passes. A null
			// argument throws here and is caught as an error.
			if (dir.indexOf(initdir) < 0) throw new Exception("기본디렉토리 이하의 디렉토리만 검색 가능합니다.");
			Vect = new Vector<Hashtable<String, String>>();
			HT = new Hashtable<String, String>();
			
			//기본 디렉토리가 아닌 경우 상위 디렉토리를 보여줌
			if (!initdir.equals(dir))	{
				// The ".." row is marked DIR and its FILE holds whatever Util.extractPath returns
				// for dir, so a client can treat it like any other folder entry.
				HT.put("MODE", "DIR");
				HT.put("FILE", Util.extractPath(dir));
				HT.put("NAME", "..");
				Vect.add(HT);				
			}
			
			DirFile = new File(dir);
			// A path that names a regular file is rejected. A path that does not exist passes this
			// check, but listFiles then returns null and Files.length throws, which also leads to
			// the empty result.
			if (DirFile.isFile()) throw new Exception("파일입니다. Directory를 입력하세요.");
			// File.listFiles gives no ordering guarantee, so entries after ".." appear in whatever
			// order the file system returns.
			Files = DirFile.listFiles();
			
			for (int ii=0; Files.length>ii; ii++)		{
				HT = new Hashtable<String, String>();
				//Directory
				if (Files[ii].isDirectory())
					Mode = "DIR";
				else
					Mode = "FIL";
				
				Path = Files[ii].getAbsolutePath();
				Name = Files[ii].getName();
				cloger.debug("MODE = " + Mode + ", NAME = " + Name + ", PATH = " + Path);
				HT.put("MODE", Mode);
				HT.put("FILE", Path);
				HT.put("NAME", Name);
				Vect.add(HT);				
			}
			return Vect;
		} catch (Exception error)	{
			ErrorCode = "-1";
			ErrorMessage = error.getMessage();
			cloger.error(error);
			// Clearing the list also removes the ".." row that may already have been added, so a
			// failure never returns a partial listing.
			if (Vect == null) Vect = new Vector<Hashtable<String, String>>();
			Vect.clear();
			return Vect;
		}
	}

	/**
	 * Uses the same steps, checks and error handling as getDirs, but with raw Vector and Hashtable
	 * types.
	 */
	public Vector getDirsOld(String initdir, String dir)	{
		Vector Vect = null;
		Hashtable HT = null;
		File		DirFile	= null;
		File[]		Files	= null;
		String		Mode	= null;
		String		Path	= null;
		String		Name	= null;
		
		try	{
			cloger.debug("Init Dir = " + initdir + ", Dir = " + dir);
			if (dir.indexOf(initdir) < 0) throw new Exception("기본디렉토리 이하의 디렉토리만 검색 가능합니다.");
			Vect = new Vector();
			HT = new Hashtable();
			
			//기본 디렉토리가 아닌 경우 상위 디렉토리를 보여줌
			if (!initdir.equals(dir))	{
				HT.put("MODE", "DIR");
				HT.put("FILE", Util.extractPath(dir));
				HT.put("NAME", "..");
				Vect.add(HT);				
			}
			
			DirFile = new File(dir);
			if (DirFile.isFile()) throw new Exception("파일입니다. Directory를 입력하세요.");
			Files = DirFile.listFiles();
			
			for (int ii=0; Files.length>ii; ii++)		{
				HT = new Hashtable();
				//Directory
				if (Files[ii].isDirectory())
					Mode = "DIR";
				else
					Mode = "FIL";
				
				Path = Files[ii].getAbsolutePath();
				Name = Files[ii].getName();
				cloger.debug("MODE = " + Mode + ", NAME = " + Name + ", PATH = " + Path);
				HT.put("MODE", Mode);
				HT.put("FILE", Path);
				HT.put("NAME", Name);
				Vect.add(HT);				
			}
			return Vect;
		} catch (Exception Error)	{
			ErrorCode = "-1";
			ErrorMessage = Error.getMessage();
			cloger.error(Error);
			if (Vect == null) Vect = new Vector();
			Vect.clear();
			return Vect;
		}
	}
	
}
