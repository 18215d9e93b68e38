/*
 * Empty interface with no methods; AdCardView.setDXClickListener stores an instance of it.
 */
package com.miveza.frgecgmnnl.ad.extra;

public interface CardClickListener {

}
