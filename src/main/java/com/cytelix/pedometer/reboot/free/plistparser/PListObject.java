package com.cytelix.pedometer.reboot.free.plistparser;

import java.io.Serializable;

/**
 * Base type for parsed plist values; the stored type tells which kind of value an instance holds.
 */
public class PListObject implements Cloneable, Serializable
{
	/**
	 * Keeping this value fixed lets earlier serialized instances still deserialize after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = -5258056855425643835L;

	/**
     * Defines the type of this PList Object
     */
    private PListObjectType type;


    /**
     * Returns the type of this PList Object
     *
     * @return The PList Object Type
     */
    public PListObjectType getType()
    {
        return type;
    }


    /**
     * Sets the type of this PList Object
     *
     * @param type
     *            The PList Object Type
     */
    public void setType(PListObjectType type)
    {
        this.type = type;
    }
}
