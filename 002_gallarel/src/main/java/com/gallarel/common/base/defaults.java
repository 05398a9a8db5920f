package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * <p>Description: define default values</p>
 */
public class defaults extends ListResourceBundle {

  /**
   * Every value is a String so callers can read it with getString. Any other value type would make
   * getString throw ClassCastException. This returns the shared static array, not a copy.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Numeric defaults are written as strings, some through String.valueOf or arithmetic evaluated
   * when the class initialises. For example, matrix.cmd.movemaxsize is 512*1000, stored as
   * "512000", and matrix.mtxrpty.min and max become "10" and "50". Flags use two styles: some are
   * digit codes such as "0", "1" or "2", others are "true" or "false". A reader must parse each
   * key in the style it is stored in here. Empty strings are kept as entries instead of being left
   * out, because a null value throws NullPointerException when the bundle loads. A missing key
   * makes getString throw MissingResourceException. Keys are matched exactly and case-sensitively.
   * A duplicated key is silently replaced by its later pair.
   */
  static final Object[][] contents = {
         { "matrix.default", "0" }
        ,{ "matrix.mtxrpty.version", "6" }
        ,{ "matrix.mtxrpty.dbkind", String.valueOf(0) }
        ,{ "matrix.mtxrpty.drivertype", String.valueOf(3) }
        ,{ "matrix.mtxrpty.port", "0" }           // mtx3 only
        ,{ "matrix.mtxrpty.min", String.valueOf(10) }
        ,{ "matrix.mtxrpty.max", String.valueOf(50) }
        ,{ "matrix.mtxrpty.failover", "0" }       // mtx3 only
        ,{ "matrix.mtxrpty.userid", "MATRIX" }    //rpo user default value
        ,{ "matrix.mtxrpty.password", "MATRIX" }  //rpo user default value
        ,{ "matrix.mtxrpty.dbname", "MATRIX" }    //rpo user default value
        ,{ "matrix.mtxrpty.ipaddress", "127.0.0.1" }    //rpo user default value
        ,{ "matrix.mtxrpty.ownerid", "MATRIX" }   //rpo user default value
        ,{ "matrix.mtxrpty.charset_flag", "0" }   // mtx3 only
        ,{ "matrix.mtxrpty.charset", "utf-8" }    // mtx3 only
        ,{ "matrix.mtxrpty.clientcharset", "utf-8" }    // mtx3 only
        ,{ "matrix.mtxrpty.failoverurl", "" }     // mtx3 only
        ,{ "matrix.mtxrpty.dblanguse", "0" }      // mtx3 only - 0: unuse, 1: use
        ,{ "matrix.mtxrpty.dblang", "" }          // mtx3 only
        ,{ "matrix.mtxrpty.dbterr", "" }          // mtx3 only
        ,{ "matrix.mtxrpty.jdbcpoolname", "MTXRPTY" }  // mtx3 only
        ,{ "matrix.mtxrpty.accountcrypt", "" }    // mtx3 only
        ,{ "matrix.mtxrpty.enc.userid", "" }       // mtx3 only
        ,{ "matrix.mtxrpty.enc.password", "" }     // mtx3 only
        ,{ "matrix.mtxrpty.enc.dbname", "" }       // mtx3 only
        ,{ "matrix.mtxrpty.enc.ipaddress", "" }    // mtx3 only
        ,{ "matrix.mtxrpty.enc.port", "0" }           // mtx3 only
        ,{ "matrix.mtxrpty.enc.url", "" }          // mtx3 only
        ,{ "matrix.mtxrpty.driverversion", ""}    // mtx3 only
        ,{ "matrix.usesm", "0" }  //sm use
        ,{ "matrix.pooluse", "false" }          // 미사용, 사용
        ,{ "matrix.heavyquery", "0" }                 // 0: 미사용, 1: 사용

        ,{ "matrix.mafver", "4" }
        ,{ "matrix.websession", String.valueOf(0) } // 0: login when connecting, 1: login before connecting
        ,{ "matrix.hippo", "0" }                  // 0: 불사용, 1: 패시브, 2: 액티브
        ,{ "matrix.filebackup", "1" }             // 0: 불사용, 1:패시브, 2: 액티브
        ,{ "matrix.reportencrypt", "4" }          // 0: 불사용, 1: 사용
        ,{ "matrix.responseencrypt", "4" }        // 0: 불사용,
                                                  // 1: 전문전체, 2: 입력/출력필드단위, 
                                                  // 3: XML form, 4: Value Data Block 
        ,{ "matrix.requestencrypt", "2" }         // 0: 불사용, 1: 전문전체, 2: 입력/출력필드단위
        ,{ "matrix.responsecharset", "utf-8" }            // response charset
        ,{ "matrix.requestcharset", "utf-8" }           //request charset
        ,{ "matrix.reportmeta", "0" }             // 0: table name, 1: metaid
        ,{ "matrix.metaauth", "0" }               // 0: unuse, 1:use
        ,{ "matrix.defaultcontext", "true" }      //  true: context 사용 , false: context 미사용
        ,{ "matrix.modify2utf8", "false" }
        ,{ "matrix.mydocument", "0" }             // 0:localhost use, 1: file server use
        ,{ "matrix.outertool", "false" }          // connected outer tool: xmart/trance
        ,{ "matrix.savetofile", "false" }
        ,{ "matrix.customuse", "false" }          // 0: 不使用, 1: 使用
        ,{ "matrix.onlylogin", "false" }          // 0: 不使用, 1: 使用
        ,{ "matrix.lang", "JAVA"}

        ,{ "matrix.installername", "MTXInstaller.CAB#version=1,0,0,30" }
        ,{ "matrix.viewername", "MatrixViewer.CAB#version=2,10,0,410" } // display object name
        ,{ "matrix.doublearch", "0" }             // 0: not use, 1: use
        ,{ "matrix.fileext", "mtx" }
        ,{ "matrix.connectpriv", "0" }              // connect privilege
        ,{ "matrix.namerule", "{I};" }
        ,{ "matrix.schematype", "0" }
        ,{ "matrix.jar.fileuploadver", "1.2.1"}
        ,{ "matrix.unlimit", "false" }

        ,{ "matrix.issafer", "false" }
        ,{ "matrix.notsafer", "false" }
        ,{ "matrix.suffix", "3" }
        ,{ "matrix.scheduler", "false" }
        ,{ "matrix.sessiontime", "0" }
        ,{ "matrix.configmgt", "0" }              // 0: matrix, 1: tope
        ,{ "matrix.selfcm", "false" }             // self configuration management
        ,{ "matrix.selfcmcrypt", "false" }
        ,{ "matrix.outercm", "false"}             // outer configuration management
        ,{ "matrix.reportsqlsave", "0"}           // 0: no_use, 1: only_error_save, 2: always_save
        ,{ "matrix.sessiontimeout", "0" }         // session timeout session expired time
        ,{ "matrix.cmd.property", "false" }       // zip file upload
        ,{ "matrix.cmd.movemaxsize", String.valueOf(512*1000) } // 추출 delil file size
        ,{ "matrix.cmd.autocommit", "true" }
        ,{ "matrix.mode", "prod" }                 //test or prod
        ,{ "matrix.checkauth", "" }
        ,{ "matrix.ext.usedbsecurity", "false" }  // 긴급보안 for 3rd party cryption;
        ,{ "matrix.ext.dbsecurityflag", "0" }     // db security type, 0: no use, 1: cryptix, 2: database advanced security
        ,{ "matrix.authgroup", "0" }              // authority group
        ,{ "matrix.ext.drmflag", "0" }            // drm authority group, 0: no use, 1: fasoo security
        ,{ "matrix.url.protocol", "http://" }     // matrix url protocol, http, https
        ,{ "matrix.usemasking", "false" }         // masking use
        ,{ "matrix.serversqlcrypt", "false" }
        ,{ "matrix.resultdatalimit", "-1" }
        ,{ "matrix.separator", "C" }
        ,{ "matrix.pwdencrypt", "2" }
  };
}
