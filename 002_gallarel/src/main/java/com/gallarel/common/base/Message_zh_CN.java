/*
 * Supplies the Simplified Chinese (zh_CN) message catalog as a ListResourceBundle, mapping string
 * codes to user-facing text. The static contents table holds the pairs, and getContents hands it
 * to the ResourceBundle machinery, which builds its key lookup from it on first use. Callers reach
 * these texts through ResourceBundle lookup by code rather than by touching the array. Codes
 * starting with MSG are informational, while the ERR codes are grouped by their leading digits,
 * such as 01 (credentials and request checks), 02, 03 (licensing), 04 (queries) and 05.
 */
package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * <P>MatrixResource ListResourceBundle defines method for storing message catalog
 * in Java language.
 * This class loads messages for Simplified Chinese language.
 */
public class Message_zh_CN extends ListResourceBundle
{

  /**
   * ListResourceBundle calls this to build its lookup table, so every row must be a two-element
   * pair of a String key and a non-null value, or loading the bundle fails. If a key appears
   * twice, the later row overwrites the earlier one in that table.
   */
  public Object[][] getContents()
  {
        // Returns the shared static array itself, with no per-call copy, so every instance of this
        // bundle reads the same pairs.
        return contents;
  }

  /**
   * Codes are looked up exactly as written, so a caller asking for ERR01010 gets the text in this
   * row, and a code with no row here falls back to any parent bundle. If no bundle has the code,
   * getString throws MissingResourceException. Several rows hold English text, and ERR03012 joins
   * two literals into one value.
   */
  static final Object[][] contents = {
         { "MSG00000", "任务执行成功。" }
        ,{ "MSG01011", "请向系统管理员咨询。" }
		,{ "ERR01010", "The authentication failed. "	}
		,{ "ERR01012", "This account is not an administrator. "	}
		,{ "ERR01013", "The unusual request " }
		,{ "ERR01014", "The password must be at least eight characters, including the English uppercase and lowercase letters, numbers. " }
		,{ "ERR01015", "The password must include the English upper and lower case letters, numbers and special characters. " }
		,{ "ERR01016", "You can not use the same character more than 3 times. " }
		,{ "ERR01017", "You can not use a continuous string (123 or 321, abc, cba, etc.) at least three characters. " }
		,{ "ERR01018", "Password guessing possible array of characters (qwe, asd, ...) can not be written. " }
		,{ "ERR01019", "You can not use the same username and password " }
		,{ "ERR01020", "Request information is incorrect. " }
		,{ "ERR01021", "Check the SID. " }
		,{ "ERR01022", "Check the Page parameter. " }
		,{ "ERR01023", "Check the Sql parameter. " }
		,{ "ERR01024", "Check the Parameter Separator. " }
		,{ "ERR01025", "Can not use spaces in password. " }
		
		
		,{ "ERR02010", "您输入的账号不存在，请重新输入。" }
                ,{ "ERR02011", "您输入的密码错误，请重新输入。" }
                ,{ "ERR02012", "无法连接到MATRIX Repository。请联系管理员。" }
                ,{ "ERR02013", "找不到服务器的主机ID,请联系管理员。" }
                ,{ "ERR02014", "您输入的MATRIX许可证不存在， 请重新输入。" }
		,{ "ERR02015", "您输入的MATRIX许可证无效， 请重新输入。" }
                ,{ "ERR02016", "您输入的MATRIX许可证已过期， 请重新输入。" }
		,{ "ERR02017", "请输入服务器的主机ID。" }
		,{ "ERR02018", "此数据库未注册。" }
		,{ "ERR02019", "无传送的文件。请传送文件。" }
		,{ "ERR02020", "无法在服务器中保存文件，请设置文件夹权限。" }
		,{ "ERR02021", "MATRIX 许可证错误，请重新输入。" }
		,{ "ERR02022", "MATRIX 许可证错误，许可证连接已满。" }
		,{ "ERR02023", "MATRIX 用户密码错误，请重新输入用户ID和密码。" }
		,{ "ERR02024", "无法连接数据库。" }
		,{ "ERR02025", "服务器连接被强制中断。" }
		,{ "ERR02026", "无法解压缩保存在服务器中的文件。" }
		,{ "ERR02027", "服务器系统错误。请联系管理员。" }
		,{ "ERR02028", "无法向其他服务器传送报告文件。" }
		,{ "ERR02029", "无法接收其他服务器传送的报告文件。" }
		,{ "ERR02030", "在压缩文本文件过程中出现错误。" }
		,{ "ERR02031", "在解压缩过程中出现错误。" }
		,{ "ERR02032", "在加密文本文件过程中出现错误。" }
		,{ "ERR02033", "在对加密文件解码过程中出现错误。" }
		,{ "ERR02034", "您输入的许可证中介服务器信息错误，请联系管理员。" }
		,{ "ERR02035", "Sybase IQ驱动文件不存在。" }
		,{ "ERR02036", "无法在此对数据库进行输入/更新/删除操作。" }
		,{ "ERR02037", "无法保存此类型的扩展名。" }
		,{ "ERR02038", "在处理Designer的许可密钥时出现Query错误。请联系MATRIX管理员。" }
		,{ "ERR02039", "在处理Designer的许可密钥时出现错误。请联系MATRIX管理员。" }
		,{ "ERR02040", "您输入的许可证密钥无法使用。" }
		,{ "ERR02041", "超出Designer 许可证数量。" }
		,{ "ERR02042", "此账户受限，请确认此账户是否被锁定。" }
		,{ "ERR02043", "用户认证失败，请联系管理员。" }
		,{ "ERR02044", "出错：请联系MATRIX系统管理员。" }
		,{ "ERR02045", "这已经超出了指定的查询执行时间。" }
		,{ "ERR02046", "该查询运行的作业已被取消。" }
                ,{ "ERR02999", "您输入的主机ID错误，请重新输入。 " }
                ,{ "ERR03001", "您输入的主机ID错误，请重新输入。 " }
                ,{ "ERR03002", "您输入的CPU核心数错误。" }
                ,{ "ERR03003", "您输入的安装路径错误，请重新确认。" }
                ,{ "ERR03004", "您输入的MATRIX许可证已过期，请重新申请有效许可证。" }
                ,{ "ERR03005", "此许可证已无效，请输入新的许可证。" }
                ,{ "ERR03006", "请输入该产品的许可证号。" }
                ,{ "ERR03007", "您输入的许可证号不存在，请联系管理员。" }
                ,{ "ERR03008", "此存储库版本不予支持，请联系管理员。" }
                ,{ "ERR03009", "因存储库数据的异常变更，导致许可证认证错误，请联系管理员。" }
                ,{ "ERR03011", "您输入的许可证密钥无效，请重新申请许可证密钥。" }
		,{ "ERR03012", "License error. Due to changes in server configuration "
				+ " or trial license has expired.  Get License for the re-issued. " }
                ,{ "ERR03101", "MATRIX服务器许可证错误。 " }
                ,{ "ERR03201", "i-META服务器许可证错误。 " }
                ,{ "ERR03301", "i-CANVAS服务器许可证错误。 " }
                ,{ "ERR03401", "i-BIG服务器许可证错误。 " }
                ,{ "ERR03501", "Mobile服务器许可证错误。 " }
                ,{ "ERR03601", "许可证注册 过程中出现错误 。请联系MATRIX管理员。" }
                ,{ "ERR03602", "许可 尚未输入 。 请输入 您的许可证 。 " }
                ,{ "ERR03603", "您不能添加任何更多。" }

                ,{ "ERR03999", "许可证错误，请联系管理员。" }
                ,{ "ERR04010", "Query error occurred." }
                ,{ "ERR04011", "Query变量不足。" }
                ,{ "ERR04012", "不存在该ID的Query。" }
                ,{ "ERR04013", "已正常执行，但无处理对象。请输入/选择处理对象。" }
                ,{ "ERR04014", "查询执行 的结果是 零 。" }
                ,{ "ERR04015", "在 查询编辑器 ， 你只能使用 数据 搜索命令 。" }
                ,{ "ERR04016", "这超出了指定的数据大小。" }
                ,{ "ERR04017", "网络状态不稳定。 请再试一次。" }

                ,{ "ERR05001", "您没有 权限 的报告. " }
  };
}
