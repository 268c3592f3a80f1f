/*
 * Holds one setup file's name, size and crc as public fields set by the constructor.
 */
package com.sysaza.app.edelivery.client.kernel;

public class SetupFile {
    public String sName;
    public long size;
    public long crc;

    public SetupFile(String sName, long size, long crc ){
        this.sName = sName;
        this.size = size;
        this.crc = crc;
    }

}
