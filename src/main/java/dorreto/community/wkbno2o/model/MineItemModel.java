package dorreto.community.wkbno2o.model;

/**
 * The result of one entry of the profile page's function list. No screen reads its fields.
 */
public class MineItemModel {
}
