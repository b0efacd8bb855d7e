package co.valmera.app.data.model.base;

/**
 * The backend's answer to a change that returns nothing else.
 */
public class BaseResponseModel {
}
