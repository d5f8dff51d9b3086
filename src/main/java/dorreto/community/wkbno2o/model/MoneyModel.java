package dorreto.community.wkbno2o.model;

/**
 * The result of the profile page's money figures. No screen reads its fields.
 */
public class MoneyModel {
}
