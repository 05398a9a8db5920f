/*
 * Supplies the Japanese text for the message and error codes of the Message bundle, as a
 * ListResourceBundle that maps each code string to its text. ResourceBundle.getBundle loads it for
 * the ja_JP locale, and callers then ask for a code such as "ERR02010" through getString or
 * getObject. The bundle builds its lookup table from the static contents array the first time a
 * key is requested, so the array is the only data this class owns. Codes are grouped by prefix and
 * by number range: MSG for information, ERR0201x to ERR02999 for login, connection and file
 * handling, ERR03xxx for product keys and certificates, ERR04xxx for common SQL errors and
 * ERR05xxx for report rights.
 */
package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by its name: the base name
 * com.gallarel.common.base.Message plus the ja_JP suffix, in this package. Renaming or moving it
 * means Japanese lookups quietly fall back to a parent or default bundle.
 */
public class Message_ja_JP
extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this when it first needs a key and turns the rows into its internal
	 * key-to-value table, so later lookups do not call it again.
	 */
	@Override
	public Object[][] getContents() {
		// The shared static array is returned as it is, and each row must be a two-element pair of
		// a String key and a non-null value, because ListResourceBundle throws
		// NullPointerException when it loads a null key or value.
		return contents;
	}
	/**
	 * Keys are matched exactly and are case sensitive, so getString("ERR02044") returns "File not
	 * found". A code with no row here, such as "ERR02000", is looked up in the parent bundle, and
	 * MissingResourceException is thrown if no bundle in the chain has it. Several codes share the
	 * same text, for example ERR02010, ERR02011 and ERR02023, so the callers can tell the cases
	 * apart by code even when users see one message.
	 */
	static final Object[][] contents = {
		/* Information No*/
		{"MSG00000", "正常に要請した機能を処理しました。"},
		/* Information No*/
		{"MSG01011", "システム管理者に問い合わせしなさい。"},
		/* Error No*/
		{"ERR01010",  "The authentication failed. "},
		{"ERR01012",  "This account is not an administrator. "},
		{"ERR01013",  "The unusual request "},
		{"ERR01014",  "The password must be at least eight characters, including the English uppercase and lowercase letters, numbers. "},
		{"ERR01015",  "The password must include the English upper and lower case letters, numbers and special characters. "},
		{"ERR01016",  "You can not use the same character more than 3 times. "},
		{"ERR01017",  "You can not use a continuous string (123 or 321, abc, cba, etc.) at least three characters. "},
		{"ERR01018",  "Password guessing possible array of characters (qwe, asd, ...) can not be written. "},
		{"ERR01019",  "You can not use the same username and password "},
		{"ERR01020",  "Request information is incorrect. "},
		{"ERR01021",  "Check the SID. "},
		{"ERR01022",  "Check the Page parameter. "},
		{"ERR01023",  "Check the Sql parameter. "},
		{"ERR01024",  "Check the Parameter Separator. "},
		{"ERR01025", "無効なパスワードです。"},
		{"ERR02010", "ログインに失敗しました。ユーザー名またはパスワードを確認してください。"},
		{"ERR02011", "ログインに失敗しました。ユーザー名またはパスワードを確認してください。"},
		{"ERR02012", "MATRIXRepositoryDBに接続できませんでした。管理者にお問い合わせしてください。"},
		{"ERR02013", "ホストIDが見つかりませんでした。管理者にお問い合わせしてください。"},
		{"ERR02014", "プロダクトキーが見つかりません。管理者にお問い合わせしてください。"},
		{"ERR02015", "プロダクトキーが有効ではありません。管理者にお問い合わせしてください。"},
		{"ERR02016", "プロダクトキーの有効期限が切れています。管理者にお問い合わせしてください。"},
		{"ERR02017", "ホストIDは、必須です。入力してください。"},
		{"ERR02018", "該当データベースが登録されていません。ご確認してください。"},
		{"ERR02019", "ファイルを送信してください。"},
		{"ERR02020", "該当フォルダに書き込み権限がありません。"},
		{"ERR02021", "プロダクトキーが有効ではありません。管理者にお問い合わせしてください。"},
		{"ERR02022", "プロダクトキーが超えています。管理者にお問い合わせしてください。"},
		{"ERR02023", "ログインに失敗しました。ユーザー名またはパスワードを確認してください。"},
		{"ERR02024", "データベースに接続できません。管理者にお問い合わせしてください。"},
		{"ERR02025", "ユーザーにより、サーバー接続を強制的に終了しました。"},
		{"ERR02026", "レポートファイルの解凍に失敗しました。管理者にお問い合わせしてください。"},
		{"ERR02027", "システムエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR02028", "レポートファイルを別のサーバーに送信できませんでした。"},
		{"ERR02029", "送信したレポートファイルを受信しませんでした。"},
		{"ERR02030", "テキストファイルの圧縮時にエラーが発生しました。"},
		{"ERR02031", "テキストファイルの解凍時にエラーが発生しました。"},
		{"ERR02032", "テキストファイルの暗号化時にエラーが発生しました。"},
		{"ERR02033", "テキストファイルの復号化時にエラーが発生しました。"},
		{"ERR02034", "システムエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR02035", "SybaseIQドライバがありません。"},
		{"ERR02036", "該当処理はデータベースの入力/更新/削除ができません。"},
		{"ERR02037", "無効な拡張子です。保存できません。"},
		{"ERR02038", "プロダクトキー処理中にクエリーエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR02039", "プロダクトキー処理中にエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR02040", "有効なプロダクトキーではありません。"},
		{"ERR02041", "プロダクトキーが超えています。管理者にお問い合わせしてください。"},
		{"ERR02042", "ユーザーのアカウントがロックされています。"},
		{"ERR02043", "ユーザー認証に失敗しました。管理者にお問い合わせしてください。"},
		{"ERR02044", "File not found"},
		{"ERR02045", "決められたクエリを実行時間を超えました。 "},
		{"ERR02046", "実行中のクエリ操作がキャンセルされました。"},
		{"ERR02999", "不明なエラーが発生しました。管理者にお問い合わせしてください。"},
		/* License Information No*/
		{"ERR03001", "無効なホストIDです。ホストIDを確認してください。"},
		{"ERR03002", "CPUのCore数が正しく設定されていません。管理者にお問い合わせしてください。"},
		{"ERR03003", "プロダクトのインストールパスが正しくありません。パスを確認してください。"},
		{"ERR03004", "プロダクトキーの有効期限が切れています。管理者にお問い合わせしてください。"},
		{"ERR03005", "プロダクトキーの再発行により、廃棄されたプロダクトキーです。管理者にお問い合わせしてください。"},
		{"ERR03006", "プロダクトキーが有効ではありません。管理者にお問い合わせしてください。"},
		{"ERR03007", "プロダクトキーが見つかりません。管理者にお問い合わせしてください。"},
		{"ERR03008", "システムエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR03009", "Repository DBの変更により、プロダクトキーの認証時にエラーが発生しました。管理者にお問い合わせしてください。"},
		{"ERR03011", "プロダクトキーが有効ではありません。管理者にお問い合わせしてください。"},
		{"ERR03012", "License error. Due to changes in server configuration  or trial license has expired.  Get License for the re-issued. "},
		{"ERR03101", "Matrix サーバー証明書エラー 。"},
		{"ERR03201", "Metacube サーバー証明書エラー 。"},
		{"ERR03301", "iCanvas サーバー証明書エラー 。"},
		{"ERR03401", "S-Olap サーバー証明書エラー 。"},
		{"ERR03501", "Mobile サーバー証明書エラー 。"},
		{"ERR03601", "プロダクトキー 登録 中にエラー が 発生しました 。 管理者に問い合わせ てください 。"},
		{"ERR03602", "プロダクトキーが入力 されてい ませんでした 。 License を 入力 してください 。"},
		{"ERR03603", "もう追加することができません。"},
		{"ERR03999", "プロダクトキーに関する不明なエラーが発生しました。管理者にお問い合わせしてください。"},
		/* Common Error No*/
		{"ERR04010", "SQLエラーが発生しました。"},
		{"ERR04011", "SQLクエリーの変数が正しくありません。"},
		{"ERR04012", "該当ユーザーのクエリーがありません。"},
		{"ERR04013", "処理対象がありません。"},
		{"ERR04014", "sql エラー が 発生しました。"},
		{"ERR04015", "クエリエディタではデータ照会のみ可能です。"},
		{"ERR04016", "決められたData sizeを超えました。"},
		{"ERR04017", "ネットワークの状態が不安定です。もう一度試してください。"},
		/* Visible Repository User Error*/
		{"ERR05001", "そのレポート に対する権限 が ありません 。"},
	};
}
