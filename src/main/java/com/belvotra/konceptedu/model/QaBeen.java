package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Element of the qa chapter list in ClassroomBeen and ClassroomResponse (getallchapter). No member of it is
 * read anywhere in the app.
 */
public class QaBeen implements Serializable {
}
