/*
 * Data holder for an Android build description (manufacturer, model, incremental and release
 * version strings, SDK level) plus a stored checksum. calculateChecksum derives a CRC32 from the
 * five build fields but does not write it to the checksum field; setChecksum is the separate way
 * to store a value. toString lists all six fields after BaseEntity's text.
 */
package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

import java.util.zip.CRC32;

public class AndroidProfile extends BaseEntity {

    private static final long serialVersionUID = 3439900789953341331L;

    private Long checksum;

    private String manufacturer;

    private String model;

    private String versionIncremental;

    private String versionRelease;

    private Integer versionSdkInt;

    /**
     * Null fields count as empty strings, and the five values are joined with no separator, so
     * manufacturer "AB" with model "C" gives the same text, and the same checksum, as manufacturer
     * "A" with model "BC".
     */
    public Long calculateChecksum() {
        final StringBuilder sb = new StringBuilder();
        sb.append(manufacturer == null ? "" : manufacturer);
        sb.append(model == null ? "" : model);
        sb.append(versionIncremental == null ? "" : versionIncremental);
        sb.append(versionRelease == null ? "" : versionRelease);
        sb.append(versionSdkInt == null ? "" : String.valueOf(versionSdkInt));
        // getBytes() uses the platform default charset, so non-ASCII field text can produce a
        // different checksum under a different default.
        final byte[] bytes = sb.toString().getBytes();
        final CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        // CRC32.getValue holds an unsigned 32-bit value in a long, so the result lies between 0
        // and 4294967295; with every field null the input is empty and the checksum is 0.
        return new Long(crc.getValue());
    }

    /**
     * @return the checksum
     */
    public Long getChecksum() {
        return checksum;
    }

    /**
     * @return the manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @return the versionIncremental
     */
    public String getVersionIncremental() {
        return versionIncremental;
    }

    /**
     * @return the versionRelease
     */
    public String getVersionRelease() {
        return versionRelease;
    }

    /**
     * @return the versionSdkInt
     */
    public Integer getVersionSdkInt() {
        return versionSdkInt;
    }

    /**
     * @param checksum the checksum to set
     */
    public void setChecksum(final Long checksum) {
        this.checksum = checksum;
    }

    /**
     * @param manufacturer the manufacturer to set
     */
    public void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * @param model the model to set
     */
    public void setModel(final String model) {
        this.model = model;
    }

    /**
     * @param versionIncremental the versionIncremental to set
     */
    public void setVersionIncremental(final String versionIncremental) {
        this.versionIncremental = versionIncremental;
    }

    /**
     * @param versionRelease the versionRelease to set
     */
    public void setVersionRelease(final String versionRelease) {
        this.versionRelease = versionRelease;
    }

    /**
     * @param versionSdkInt the versionSdkInt to set
     */
    public void setVersionSdkInt(final Integer versionSdkInt) {
        this.versionSdkInt = versionSdkInt;
    }

    @Override
    public String toString() {
        return "AndroidProfile " +
                super.toString() +
                "[" +
                "checksum=" + checksum +
                ", manufacturer=" + manufacturer +
                ", model=" + model +
                ", versionIncremental=" + versionIncremental +
                ", versionRelease=" + versionRelease +
                ", versionSdkInt=" + versionSdkInt +
                "]";
    }
}
