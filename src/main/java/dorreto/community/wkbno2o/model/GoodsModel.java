/*
 * Holds a single int, alone, which reads 0 until setAlone is called.
 */
package dorreto.community.wkbno2o.model;

public class GoodsModel {


    private int alone;


    public int getAlone() {
        return alone;
    }

    public void setAlone(int alone) {
        this.alone = alone;
    }
}
