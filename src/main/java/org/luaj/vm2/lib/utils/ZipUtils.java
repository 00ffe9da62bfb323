package org.luaj.vm2.lib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP Utilities
 */
public class ZipUtils
{
    private static final String TAG = "ZipUtils";

    /**
     * Method to compress directory or file to zip file
     * 
     * @param fileOrDirectory file or directory that will be compressed into ZIP file
     * @param zipPath path where will be stored ZIP file
     * @return path to ZIP file or couldn't compress error info
     */
    public static String zipFileOrDirectory( String fileOrDirectory, String zipPath )
    {
        // The result is either zipPath or the exception message. Callers can only tell failure by
        // comparing it with zipPath, and the message may be null.
        try
        {
            File srcDir = new File( fileOrDirectory );
            File zipDir = new File( zipPath );
            // Opening the stream creates or truncates the target file before any source is read.
            ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( zipDir ) );
            try( zos )
            {
                if( srcDir.isDirectory() )
                {
                    compressDirectory( srcDir, srcDir.getName(), zos );
                } else
                {
                    compressFile( srcDir, srcDir.getName(), zos );
                }
            }
            return zipPath;
        } catch( IOException e )
        {
            return e.getMessage();
        }
    }

    private static void compressDirectory( File dirObj, String ziproot, ZipOutputStream zos ) throws IOException
    {
        // listFiles returns null when the path cannot be listed, and that directory then adds
        // nothing.
        File[] files = dirObj.listFiles();
        if( files != null )
        {
            for( File file : files )
            {
                if( file.isDirectory() )
                {
                    compressDirectory( file, ziproot + "/" + file.getName(), zos );
                } else
                {
                    compressFile( file, ziproot + "/" + file.getName(), zos );
                }
            }
        }
    }

    private static void compressFile( File fileToZip, String entryName, ZipOutputStream zos ) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream( new FileInputStream( fileToZip ) );
        try( bis )
        {
            ZipEntry zipEntry = new ZipEntry( entryName );
            zos.putNextEntry( zipEntry );

            byte[] bytesIn = new byte[1024];
            int read = 0;
            // read returns -1 at end of file, which ends the loop.
            while( ( read = bis.read( bytesIn ) ) > 0 )
            {
                zos.write( bytesIn, 0, read );
            }
        }
        zos.closeEntry();
    }

    /**
     * Method to control unzip process
     * 
     * @param zipPath to zip file which we want to unzip
     * @param directoryZipPath path where we want to unzip zip file
     * @return path to unzip data or couldn't unzip error message
     */
    public static String unzipFile( String zipPath, String directoryZipPath )
    {
        try
        {
            File archiveFile = new File( zipPath );
            File directory = new File( directoryZipPath );
            if( !directory.exists() )
                directory.mkdirs();
            ZipInputStream zis = new ZipInputStream( new FileInputStream( archiveFile ) );
            ZipEntry ze;
            try( zis )
            {
                while( ( ze = zis.getNextEntry() ) != null )
                {
                    String filename = ze.getName();
                    File newFile = new File( directory, filename );
                    // reject entries that would be written outside the target directory
                    String directoryPath = directory.getCanonicalPath();
                    String newFilePath = newFile.getCanonicalPath();
                    // Canonical paths resolve ".." and symbolic links. Appending the separator keeps a
                    // sibling such as "/data/outside/x" from matching the target "/data/out".
                    if( !newFilePath.equals( directoryPath ) && !newFilePath.startsWith( directoryPath + File.separator ) )
                    {
                        throw new IOException( "Zip entry is outside of the target directory: " + filename );
                    }
                    // Directory entries only create folders. Every other entry is written as a file, in its folder.
                    if( ze.isDirectory() )
                    {
                        newFile.mkdirs();
                    } else
                    {
                        newFile.getParentFile().mkdirs();
                        extractFile( zis, newFile );
                    }
                    zis.closeEntry();
                }
            }
            return directoryZipPath;
        } catch( IOException e )
        {
            // Any entry that fails stops the whole extraction. Files already written stay on disk.
            return e.getMessage();
        }
    }

    /**
     * Private method to unzip single file in array
     * 
     * @param zis {@link ZipInputStream} that contains data to unzip
     * @param f {@link File} to store newly extracted files
     * @throws IOException couldn't unzip component
     */
    private static void extractFile( ZipInputStream zis, File f ) throws IOException
    {
        BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream( f ) );
        try( bos )
        {
            byte[] extractBuffer = new byte[1024];
            int read = 0;
            // ZipInputStream returns -1 at the end of the current entry, so this loop copies one entry
            // and never reads into the next.
            while( ( read = zis.read( extractBuffer ) ) > 0 )
            {
                bos.write( extractBuffer, 0, read );
            }
        }
    }
}
