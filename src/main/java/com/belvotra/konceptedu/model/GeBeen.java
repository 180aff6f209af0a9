package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Element of the ge chapter list in ClassroomBeen and ClassroomResponse (getallchapter). No member of it is
 * read anywhere in the app.
 */
public class GeBeen implements Serializable {
}
