/*
 * Describes one image directory: its path, its last path segment as name, its first image, a
 * count, its child files, a default flag and a type number. setDir derives the name from the path.
 * Equality and hash code use only the path, so two instances for the same directory match whatever
 * their other fields, for example in a HashSet.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

import java.io.File;
import java.util.List;

/**
 * 文件夹封装
 */
public class ImageFolder
{
    private String dir;

    private String firstImagePath;

    private String name;

    /**
     * Set on its own and not kept in step with childFileList.
     */
    private int count;

    private List<File> childFileList;

    private boolean isDefaultDir = false;

    /**
     * A plain number stored and returned as given; nothing here gives it meaning.
     */
    private   int type;
	

        /**
         * The exact-class check means a subclass instance never equals an ImageFolder. Two null
         * paths count as equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj){
                return true;
            }
            if (obj == null){
                return false;
            }
            if (ImageFolder.class != obj.getClass()){
                return false;
            }
            ImageFolder other = (ImageFolder) obj;
            if (dir == null){
                if (other.dir != null){
                    return false;
                }
            } else if (!dir.equals(other.dir)){
                return false;
            }
            return true;
        }
        public List<File> getChildFileList()
    {
        return childFileList;
    }
        public int getCount()
        {
            return count;
        }
        public String getDir()
        {
            return dir;
        }

        public int getFileType(){
            return type;
        }
        public String getFirstImagePath()
        {
            return firstImagePath;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Kept consistent with equals by hashing only dir: null gives 31*1+0 = 31, otherwise 31 +
         * dir.hashCode().
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((dir == null) ? 0 : dir.hashCode());
            return result;
        }

        public boolean isDefaultDir()
        {
            return isDefaultDir;
        }

        public void setChildFileList(List<File> childFileList)
        {
            this.childFileList = childFileList;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setDefaultDir(boolean isDefaultDir)
        {
            this.isDefaultDir = isDefaultDir;
        }

        /**
         * The name is the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera", a path
         * with no slash gives the whole string, and "/a/b/" gives "". A null dir throws
         * NullPointerException.
         */
        public void setDir(String dir)
        {
            this.dir = dir;
            int lastIndexOf = this.dir.lastIndexOf("/");
            this.name = this.dir.substring(lastIndexOf + 1);

        }

        public void setFileType(int type){
            this.type = type;
        }

        public void setFirstImagePath(String firstImagePath)
        {
            this.firstImagePath = firstImagePath;
        }
}
