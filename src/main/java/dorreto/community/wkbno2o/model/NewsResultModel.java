package dorreto.community.wkbno2o.model;

/**
 * The result of the news reply. No screen reads its fields.
 */
public class NewsResultModel {
}
