/*
 * Passes the Application and the ProgramPoints into CoursePointsViewModel's constructor, which a
 * plain no-argument factory cannot supply.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.excel.mlearn.features.course_player.entities.asset_point_details.ProgramPoints;

public class CoursePointsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private Application app;
    private ProgramPoints programPoints;
    
    public CoursePointsViewModelFactory(Application app, ProgramPoints programPoints) {
        this.app = app;
        this.programPoints = programPoints;
    }
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //if the class type is same as view model
        if (modelClass.isAssignableFrom(CoursePointsViewModel.class)) {
            return (T) new CoursePointsViewModel(app, programPoints);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
