/*
 * Declares the JNI entry points used by the installer. Every method is static and native, so the
 * class holds no state and no Java logic. Nothing here loads a library, and calling a method
 * before its native library is loaded throws UnsatisfiedLinkError, which JDeliveryPlugIn catches
 * around setClassAssociation.
 */
package com.sysaza.app.edelivery.client.kernel;

public class NativePlugin
{
    public static native boolean checkLicenseKey(String name, String key);
    public static native boolean deleteRegFile( String sFileName);
    public static native String  getTemp();
    public static native boolean importRegFile( String sFileName);
    /**
     * JDeliveryPlugIn treats the returned string as the program folder path.
     */
    public static native String  createProgramGroup( String sGroupName);
    public static native boolean keyExists( String sName);
    /**
     * JDeliveryPlugIn passes the target file path first, the full .lnk path second and a
     * description third.
     */
    public static native boolean createShortcut( String sServerURL, String sProgram, String sDescription);
    public static native boolean setLastModified(String lpszFileName, int year, int month);
    public static native String  getSystemDirectory();
    public static native String  getWindowsDirectory();
    public static native boolean getJavaEnvironment( String StringArray[]);
    public static native boolean registerOCX( String sClassID);
    public static native boolean startWebBrowser( String sPage);
    public static native boolean makeRegistration(
            String sKey, String sCmpName, String sLocName, int iCustNo, String sEmail, int iCmpNo, boolean bSave);
    public static native String  getProductID(int id, String name, int key);
    public static native String  getSysInfo(int id, String name, int key);
    public static native String  getURL(String method, String host,
                                        String port, int referer, String cookie, int contentLength, boolean keepAlive);

    public static native boolean setClassAssociation();

}
