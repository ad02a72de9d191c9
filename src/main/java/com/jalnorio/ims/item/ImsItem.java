/*
 * Plain data node with public fields and no logic. The study record strings start non-null: empty,
 * or a zero total time. Code can therefore compare them without null checks. The tree fields start
 * null until set.
 */
package com.jalnorio.ims.item;

/**
 * One node of the course tree (an imsmanifest.xml item) with its study record values.
 */
public class ImsItem {
    /** identifierref: the resource this item plays */
    public String rid;
    /** identifier of the item (SCO id) */
    public String sid;
    public String title;
    /** launch file of the resource, relative to the course directory */
    public String href;
    /** the resource is a SCO (adlcp:scormtype="sco") */
    public boolean sco;
    public boolean visible;
    /** cmi.core.lesson_location; on the root item the sid of the last item studied */
    public String location = "";
    /** cmi.core.lesson_status; on an item with children the completed share as text */
    public String status = "";
    /** cmi.core.total_time, "HH:MM:SS.s" */
    public String total = "00:00:00.0";
    /** cmi.core.session_time */
    public String session = "";
    /** time studied since the last commit */
    public String uncommit = "";
    /** number of SCO leaves below this item */
    public int totalNumOfScoPoint;
}
