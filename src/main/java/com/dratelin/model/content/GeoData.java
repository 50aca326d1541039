package com.dratelin.model.content;

import java.io.Serializable;

/**
 * Geographic data the backend keeps for a beacon. Nothing of it is read yet.
 */
public class GeoData implements Serializable {

    private static final long serialVersionUID = -6102733911620245208L;
}
