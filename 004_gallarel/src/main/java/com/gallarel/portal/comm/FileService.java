package com.gallarel.portal.comm;

import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.bean.FileBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.fileupload.FileItem;

public class FileService {

    /**
     * FileBean에서 사용할 file_no 생성
     *
     * @return file_no
     */
    public String generateFileNo() {
        // Yields "F" plus the 32 hex digits of a UUID once its four hyphens are removed: 33
        // characters, all upper case.
        String fileno = "F" + UUID.randomUUID().toString();
        fileno = fileno.replaceAll("-", "");
        fileno = fileno.toUpperCase();
        return fileno;
    }

    /**
     * The preface is upper-cased along with the UUID, and any hyphens in it are removed too; a
     * null preface becomes "NULL".
     */
    public String generateFileNo(String preface) {
        String fileno = preface + UUID.randomUUID().toString();
        fileno = fileno.replaceAll("-", "");
        fileno = fileno.toUpperCase();
        return fileno;
    }

    public void makeFolder(String path) {
        File dir = getRepositoryPath(path);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public String getBoardUploadDir(String fileNo) {
        // Creates only the shared board folder. The returned "iPortal/board/<fileNo>" path is
        // relative to the repository, and its own folder is not created here.
        makeFolder("iPortal/board");
        return "iPortal/board" + "/" + fileNo;

    }

    /**
     * An absent option gives "" from PortalMap.getValue, which fails to parse, so a missing or
     * non-numeric setting yields 0.
     */
    public long getMaxFileSizeByte() {
        long maxFileSize = 0;
        try {
            // 첨부파일 용량 설정(Bytes)
            maxFileSize = Long.parseLong(PortalMap.getValue(XPortal.PORTAL_OPTION_CODE_MAXFILE_SIZE));
        } catch (Exception ex) {
            maxFileSize = 0;
        }
        return maxFileSize;
    }

    /**
     * FileBean에서 정의된 경로로 파일 생성
     *
     * @param fileList
     * @return boolean
     */
    public boolean uploadFileList(List<FileBean> fileList) {
        // Only creates each bean's directory, one level deep. Nothing is written, and the result
        // is always true.
        for (int i = 0; i < fileList.size(); i++) {
            FileBean fileBean = fileList.get(i);

            File dir = new File(fileBean.getFilePath());
            if (!dir.exists()) {
                dir.mkdir();
            }

            @SuppressWarnings("unused") File file = new File(fileBean.getFilePath(), fileBean.getFileNo());

        }
        return true;
    }

    /**
     * 저장소 경로의 파일 삭제
     *
     * @param path
     * @return boolean
     */
    public boolean dropFileByFilePath(String path) {
        // Returns false when the path is missing or resolves outside the repository.
        File file = getRepositoryPath(path);
        if (file == null || !file.exists()) {
            return false;
        } else {
            return file.delete();
        }
    }

    public boolean dropDirectoryByFilePath(String path) {
        File dir = getRepositoryPath(path);

        if (dir == null || !dir.exists()) {
            return false;
        }

        // 하부 파일 목록 구성
        File[] files = dir.listFiles();
        // dir must be a directory, since listFiles returns null for a plain file. Failed child
        // deletions are ignored, and the final delete then returns false because the directory is
        // not empty.
        for (File file : files) {
            if (file.isDirectory()) {
                // 하부 폴더의 경우, 재귀호출 수행
                dropDirectory(file);
            } else {
                // 하부 첨부파일 삭제
                file.delete();
            }
        }
        return dir.delete();
    }

    public boolean dropDirectory(File path) {
        if (!path.exists()) {
            return false;
        }

        // 하부 파일 목록 구성
        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // 하부 폴더의 경우, 재귀호출 수행
                dropDirectory(file);
            } else {
                // 하부 첨부파일 삭제
                file.delete();
            }
        }
        return path.delete();
    }

    /**
     * Unlike dropDirectory, the directory itself is kept. True is returned even if some children
     * could not be deleted.
     */
    public boolean emptyDirectory(File path) {
        if (!path.exists()) {
            return false;
        }

        // 하부 파일 목록 구성
        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // 하부 폴더의 경우, 재귀호출 수행
                dropDirectory(file);
            } else {
                // 하부 첨부파일 삭제
                file.delete();
            }
        }
        return true;
    }

    /**
     * FileBean에서 정의된 목록으로 저장소에 파일 생성
     *
     * @param fileItems
     * @param uploadFolder
     * @param fileNo
     * @return
     * @throws Exception
     */
    public List<FileBean> uploadFileList(List<FileItem> fileItems, String uploadFolder, String fileNo)
            throws Exception {

        // Files are written under this absolute repository path, while each FileBean records only
        // the repository-relative path.
        String uploadFullPath = XMatrix.PATH_REPORTPATH + "/" + uploadFolder;

        List<FileBean> fileList = new ArrayList<FileBean>();

        for (int i = 0; i < fileItems.size(); i++) {
            FileItem item = fileItems.get(i);

            String fileName = item.getName();

            // Items whose name StringUtil.isNull flags are skipped. A name without a backslash is
            // kept whole, because lastIndexOf gives -1.
            if (!StringUtil.isNull(fileName)) {
                // 특정 브라우저(IE)의 경우, 파일의 경로를 포함하여 reporting 되므로 이를 제거함.
                fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);

                // 확장자 추출
                String fileExt = getFileExtention(fileName);

                // 파일 사이즈 추출
                int fileSize = (int) item.getSize();

                // 파일 이름을 유니크하게 변환함.
                // 직공 업로드 구조로 인해, loading 과정에서 동일 파일명(원본 명칭 기준)에 따른 파일 노드의 중복 가능성 제거를 위함.
                String fileTempName = UUID.randomUUID().toString() + "." + fileExt;

                // The stored name is a random UUID plus the lower-cased extension, e.g.
                // "report.PDF" becomes "<uuid>.pdf". The original name survives only in
                // fileOrgName.
                String fileFullPath = uploadFullPath + "/" + fileTempName;
                String filePath = uploadFolder + "/" + fileTempName;

                FileBean fileBean = new FileBean();
                fileBean.setFileNo(fileNo);
                fileBean.setFileOrgName(fileName);
                fileBean.setFileName(fileTempName);
                fileBean.setFileSize(fileSize);
                fileBean.setFileExt(fileExt);
                fileBean.setFilePath(filePath);

                fileList.add(fileBean);

                // Checked before anything is written, so an uploadFolder that resolves outside the
                // repository, e.g. one containing "..", stops the upload with an exception.
                if (getRepositoryPath(filePath) == null) {
                    throw new Exception("Invalid upload path (" + uploadFolder + ")");
                }

                File file = new File(fileFullPath);
                File dir = file.getParentFile();

                if (!dir.exists()) {
                    // mkdir creates only the last level, so the parent of the upload folder must
                    // already exist.
                    dir.mkdir();
                }

                item.write(file);
            }
        }

        return fileList;
    }

    /**
     * uploadFileList에서 업로드한 파일의 총 용량(byte)을 반환
     *
     * @param fileItems
     * @return
     * @throws Exception
     */
    public long getUploadFileSize(List<FileItem> fileItems) throws Exception {
        long fileSize = 0;

        for (int i = 0; i < fileItems.size(); i++) {
            // Sums every item, including those that uploadFileList skips for having no name.
            fileSize += fileItems.get(i).getSize();
        }

        return fileSize;
    }

    /**
     * 업로드 가능한 저장소 용량 체크
     *
     * @param uploadFileSize upload file size
     * @param totalFileSize total file size
     * @param deleteFileSize delete file size
     * @param mLoader XMLMessageLoader
     * @return boolean
     * @throws Exception
     */
    public boolean checkFileSize(long uploadFileSize, long totalFileSize, long deleteFileSize,
            XMLMessageLoader mLoader) throws Exception {
        long fileMaxSize = getMaxFileSizeByte();
        // Free room is the limit minus current usage plus what this edit removes. Example: a limit
        // of 10485760 (10 MB) with 8 MB stored and 1 MB deleted gives 3 MB, so a 4 MB upload
        // fails. With a limit of 0, nothing fits unless deletions cover it.
        long calFileSize = fileMaxSize - totalFileSize + deleteFileSize;

        if (calFileSize < uploadFileSize) {
            throw new Exception(
                    mLoader.getMessage("board.alert.004") + " (" + (fileMaxSize / 1024 / 1024) + "MB)");
        }

        return true;
    }

    /**
     * byte 단위의 파일 크기를 Mb 단위로 변환함.
     *
     * @param size
     * @return
     */
    public int getFileSizeMb(long size) {
        // Integer division truncates: 1572864 bytes (1.5 MB) gives 1.
        return (int) (size / 1024 / 1024);
    }

    /**
     * 파일명에서 확장자 추출
     *
     * @param fileName
     * @return
     */
    public String getFileExtention(String fileName) {
        // With no dot, lastIndexOf gives -1 and the whole name is returned. "a.tar.GZ" gives "gz",
        // and "README" gives "readme".
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * 저장소 디렉토리에 위치한 파일에 대한 파일 객체를 생성함.
     *
     * @param filePath
     * @return
     */
    public File getRepositoryFile(String filePath) {
        File file = getRepositoryPath(filePath);

        if (file == null || file.exists() == false) {
            return null;
        }

        return file;
    }

    /**
     * 저장소 디렉토리 하위의 경로에 대한 파일 객체를 생성함. 저장소 밖의 경로이면 null 반환.
     *
     * @param path
     * @return
     */
    private File getRepositoryPath(String path) {
        // Canonical paths resolve ".." and symbolic links, so a path that lands outside the
        // repository, such as "../x", returns null. Callers treat null as rejected, and an
        // IOException also gives null.
        File base = new File(XMatrix.PATH_REPORTPATH + "/");
        File file = new File(XMatrix.PATH_REPORTPATH + "/" + path);
        try {
            Path basePath = base.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            if (filePath.startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * 허용된 파일 확장자 체크
     * 
     * @param fileItems
     * @param mLoader
     * @return
     * @throws Exception
     */
    public boolean checkFileNameExtension(List<FileItem> fileItems, XMLMessageLoader mLoader) throws Exception {
        boolean retFlag = true;
        // The list is split on commas without trimming and matched against lower-cased extensions,
        // so entries must be lower case with no spaces.
        String[] ext_arr = XPortal.PORTAL_BOARD_FILE_ACCEPT_EXT.split(",");

        Set<String> allowExts = new HashSet<String>(Arrays.asList(ext_arr));

        String fileName = null;
        String fileExt = "";

        for (int i = 0; i < fileItems.size(); i++) {
            FileItem item = fileItems.get(i);

            fileName = item.getName();
            if (!StringUtil.isNull(fileName)) {
                // 특정 브라우저(IE)의 경우, 파일의 경로를 포함하여 reporting 되므로 이를 제거함.
                fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
                // 확장자 추출
                fileExt = getFileExtention(fileName);

                // 허용된 파일 확장자 확인
                if (!allowExts.contains(fileExt)) {
                    throw new Exception(
                            mLoader.getMessage("board.alert.001") + " (" + fileName + ")");
                }
            }
        }

        return retFlag;
    }
}
